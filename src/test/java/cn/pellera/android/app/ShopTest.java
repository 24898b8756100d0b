/*
 * Drives the supply detail, store, store editing and user-supplies screens under Robolectric
 * against the server that StandInServer runs. Most tests begin with sellerWithSupply, which
 * publishes one 西红柿 supply through the real publish screen and then signs in a fresh buyer. The
 * store and supply helpers then open the seller's store and tap its first supply row, so
 * SourceDetailActivity is reached the way a user reaches it. The static sellerPhone carries the
 * phone of the latest seller from sellerWithSupply to the store-editing test. form and submit read
 * and send the HTML order page as its web view would, so the server's answers are checked
 * directly.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.EditShopActivity;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.ImagePagerActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.activity.ShopDetailActivity;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.activity.UserPubsActivity;
import cn.pellera.android.app.widget.MyImageView;
import cn.pellera.android.app.util.SpUtil;
import standin.server.StandInServer;

/** Supply detail (pictures, chat, call, broker, order page, store), stores (another's, mine, editing), UserPubs. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Every test below reads from or posts to the server, so it is started before each one.
     */
    @Before
    public void server() {
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        Host.closeAll();
    }

    /**
     * The seller publishes with a picture here, so the detail has an ImageView to tap. The pager's
     * indicator 1/1 shows that it holds exactly that one picture.
     */
    @Test
    public void supplyDetailShowsTheSupplyAndItsPictureZoomsFullScreen() throws IOException {
        String seller = sellerWithSupply(true);
        SourceDetailActivity detail = supply(store(seller));
        assertEquals("2-3元/斤", text(detail, R.id.txtPrice));
        assertEquals("50斤", text(detail, R.id.txtSupplyAmount));
        // 会员 shows because sellerWithSupply makes the seller a member before publishing.
        assertTrue(Host.visibleText(detail).contains("会员"));
        Host.tap(Host.findFirst(detail, ImageView.class));
        ImagePagerActivity pager = (ImagePagerActivity) Host.startNext();
        assertEquals("1/1", text(pager, R.id.image_indicator));
        MyImageView picture = Host.findFirst(pager, MyImageView.class);
        // Waits for the real picture: 40 is the width of the bitmap addPicture saves, so a
        // drawable of any other width does not count.
        assertTrue(Host.idleUntil(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 40));
        // The scale before the taps is the base, and the double tap must triple it within 0.01.
        // For example, a base of 1.5 must become 4.5.
        float before = scale(picture);
        // Both taps use uptime-based times 100 ms apart, and each is held 30 ms, so the gesture
        // handling sees two quick taps at the same point.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) { // a double tap zooms in
            picture.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 20, 20, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 20, 20, 0));
        }
        assertEquals(3 * before, scale(picture), 0.01);
    }

    /**
     * No picture is needed here. The chat intent's data carries the seller's id and the shown
     * display name as query parameters. The store button passes the seller id as ownerId, the same
     * extra the store helper uses.
     */
    @Test
    public void fromTheDetailChatCallAskABrokerAndGoToTheStore() throws IOException {
        String seller = sellerWithSupply(false);
        SourceDetailActivity detail = supply(store(seller));
        Host.tap(detail, R.id.sourceDetailsTalk);
        Uri chat = Host.nextStarted().getData();
        assertEquals(seller, chat.getQueryParameter("targetId"));
        assertEquals(text(detail, R.id.txtSourceDisplayName), chat.getQueryParameter("title"));
        Host.tap(detail, R.id.sourceDetailsPhone);
        // The phone button goes through the confirmation dialog before any call intent is started.
        confirmCall();
        Host.tap(detail, R.id.sourceDredge);
        assertTrue(Host.toastShows("预约成功，经纪人将尽快与您联系"));
        // MyStore must open the store of this supply's seller, not the viewer's own.
        Host.tap(detail, R.id.MyStore);
        assertEquals(seller, Host.nextStarted().getStringExtra("ownerId"));
    }

    /**
     * The test fetches the URL that H5Activity loaded, fills the form and submits it as a GET, so
     * the order rules are checked in the server's HTML answers rather than in a rendered page.
     */
    @Test
    public void placeAnOrderOnThePageTheDetailOpensAndTheStoreListsIt() throws IOException {
        String seller = sellerWithSupply(false);
        SourceDetailActivity detail = supply(store(seller));
        Host.tap(detail, R.id.sourceDetailsOrders);
        H5Activity web = (H5Activity) Host.startNext();
        String url = shadowOf(Host.findFirst(web, WebView.class)).getLastLoadedUrl();
        String page = Host.get(url);
        Map<String, String> form = form(page);
        // The receiver fields come from the signed-in buyer's stored profile, and the price is the
        // lower end of the published 2-3元/斤.
        assertEquals(SpUtil.getInstance().getDfsDisplayName(), form.get("reveiverName"));
        assertEquals(SpUtil.getInstance().getDfsAddressDetailadd(), form.get("reveiverAddress"));
        assertEquals("2", form.get("price"));
        form.put("amount", "60");
        // 60 is over the 50 jin published, so the order is refused. 20 is within it and costs 20 ×
        // 2 = 40 yuan, which the success page must show.
        assertTrue(submit(url, page, form).contains("数量超过供货量50"));
        form.put("amount", "20");
        String done = submit(url, page, form);
        assertTrue(done, done.contains("下单成功") && done.contains("20斤　40元"));

        // A freshly opened store must list the deal. The deal row is last, so the list is scrolled
        // there and idled to create its views before the visible text is read.
        ShopDetailActivity store = store(seller);
        ListView list = store.findViewById(R.id.list);
        list.setSelection(list.getCount() - 1);
        Host.idle();
        assertTrue(Host.visibleText(store).contains("成交记录\n西红柿\n成交20斤"));
    }

    /**
     * A buyer sees the default title and TA的货源. txtVegetableMore opens MyPublishActivity for the
     * seller, whose rows arrive only after the server answers, hence the wait on the child count.
     */
    @Test
    public void anotherUsersStoreCallsChatsAndListsAllTheirSupplies() throws IOException {
        String seller = sellerWithSupply(false);
        ShopDetailActivity store = store(seller);
        assertEquals("店铺名称", title(store));
        assertTrue(Host.visibleText(store).contains("TA的货源"));
        Host.tap(store, R.id.sourceDetailsTalk);
        assertEquals(seller, Host.nextStarted().getData().getQueryParameter("targetId"));
        Host.tap(store, R.id.sourceDetailsPhone);
        confirmCall();
        Host.tap(store, R.id.txtVegetableMore);
        MyPublishActivity his = (MyPublishActivity) Host.startNext();
        assertTrue(Host.idleUntil(() -> his.getProductListView().getChildCount() > 0));
        assertEquals("TA的货源", text(his, android.R.id.title));
        assertTrue(Host.visibleText(his).contains("西红柿"));
    }

    @Test
    public void editMyStoreAndSeeItOnTheStorePage() throws IOException {
        String me = sellerWithSupply(false);
        // sellerWithSupply ended signed in as a buyer, so the test signs back in with sellerPhone.
        // The store then shows the owner's title and its edit button, R.id.right.
        Host.signIn(sellerPhone);
        ShopDetailActivity store = store(me);
        assertEquals("我的店铺", title(store));
        Host.tap(store, R.id.right);
        EditShopActivity edit = (EditShopActivity) Host.startNext();
        Host.tap(edit, android.R.id.text1);
        // Saving with no store name is refused with the app's toast.
        assertEquals("请输入店铺名称", Host.toast());
        Host.type(edit, R.id.edit_shop_name, "老王果蔬");
        Host.type(edit, R.id.edit_shop_description, "自家菜园，当天采摘");
        SupplyTest.addPicture(edit, R.id.gv_shop_pics);
        Host.tap(edit, android.R.id.text1);
        assertTrue(Host.toastShows("修改成功"));
        assertTrue(edit.isFinishing());
        // The store page still open behind the editor must show the new description; the wait
        // covers its reload.
        assertTrue(Host.idleUntil(() -> Host.visibleText(store).contains("自家菜园，当天采摘")));

        // A new buyer must see the saved name as the title, the new store picture, and the name on
        // the supply detail as well.
        Host.signIn(AccountTest.newPhone());
        ShopDetailActivity theirs = store(me);
        assertEquals("老王果蔬", title(theirs));
        Host.tap(Host.findFirst(theirs, ImageView.class));
        // The tapped picture starts a screen whose pics extra lists picture addresses. Appending
        // -large to the first must still get an answer from the server.
        assertNotNull(Host.get(Host.nextStarted().getStringArrayListExtra("pics").get(0) + "-large"));
        assertEquals("老王果蔬", text(supply(theirs), R.id.sourceStoreName));
    }

    /**
     * UserPubsActivity takes the seller's id in its target extra. The list must show exactly the
     * one supply, with the member badge, and a row tap opens H5Activity on a page titled 西红柿.
     */
    @Test
    public void userPubsListsAUsersSuppliesAndOpensTheSupplyPage() throws IOException {
        String seller = sellerWithSupply(false);
        Intent intent = new Intent();
        intent.putExtra("target", seller);
        UserPubsActivity pubs = Host.start(UserPubsActivity.class, intent);
        ListView list = pubs.findViewById(R.id.product_list);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgVip).getVisibility()); // the seller's
        Host.tap(list.getChildAt(0));
        Intent page = Host.nextStarted();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(Host.get(page.getStringExtra("url")).contains("<h3>西红柿</h3>"));
    }

    /**
     * With a product id the server does not know, the detail shows the not-found toast. Its order
     * button must then start nothing, so Host.nextStarted returns null.
     */
    @Test
    public void aSupplyTheServerDoesNotKnowSaysSo() {
        Host.signIn(AccountTest.newPhone());
        Intent intent = new Intent();
        intent.putExtra("product_id", 999999);
        SourceDetailActivity detail = Host.start(SourceDetailActivity.class, intent);
        assertTrue(Host.toastShows("货源不存在或已删除"));
        Host.tap(detail, R.id.sourceDetailsOrders);
        assertEquals(null, Host.nextStarted());
    }

    /**
     * Phone of the seller made by the latest sellerWithSupply call. It is static so a test can
     * sign back in as that seller after the buyer has taken over.
     */
    static String sellerPhone;

    /** A member publishes 西红柿 (2-3 yuan a jin, 50 jin) through the app; then a buyer signs in. The seller's id. */
    static String sellerWithSupply(boolean picture) throws IOException {
        String phone = sellerPhone = AccountTest.newPhone();
        Host.newUser(phone);
        // Makes the new user a member on the server before signing in, which is what puts 会员 on
        // the supply detail.
        Host.post("https://app.market.example:8080/standin/member", "{\"phone\":\"" + phone + "\"}");
        Host.signIn(phone);
        PublishSourceActivity publish = Host.start(PublishSourceActivity.class, null);
        Host.type(publish, R.id.txtTitle, "西红柿");
        Host.tap(publish, R.id.txtCategory);
        // chosen picks 番茄 on the category screen, and returnResult hands that choice back to the
        // publish screen.
        SupplyTest.returnResult(publish, SupplyTest.chosen(Host.startNext(), "番茄"));
        Host.type(publish, R.id.txtPriceMin, "2");
        Host.type(publish, R.id.txtPriceMax, "3");
        Host.type(publish, R.id.txtSupplyAmount, "50");
        // Start and end are both today, so the supply covers the day the tests read it.
        SupplyTest.pickDate(publish, R.id.txtDateStart, Calendar.getInstance());
        SupplyTest.pickDate(publish, R.id.txtDateEnd, Calendar.getInstance());
        if (picture) {
            SupplyTest.addPicture(publish, R.id.gvPictures);
        }
        Host.tap(publish, R.id.txtSubmit);
        SupplyTest.waitForSuccess("发布成功");
        // The seller's id is read before the buyer signs in, because signing in replaces the
        // stored user id.
        String seller = SpUtil.getInstance().getDfsUserId();
        Host.signIn(AccountTest.newPhone());
        return seller;
    }

    /** The owner's store, as the supply detail opens it. */
    static ShopDetailActivity store(String ownerId) {
        Intent intent = new Intent();
        intent.putExtra("ownerId", ownerId);
        ShopDetailActivity store = Host.start(ShopDetailActivity.class, intent);
        // show_name fills only after the server answers, so waiting on it means the store's data
        // is on screen.
        assertTrue(Host.idleUntil(() -> text(store, R.id.show_name).length() > 0));
        return store;
    }

    /** The store's first supply. */
    static SourceDetailActivity supply(ShopDetailActivity store) {
        ListView list = store.findViewById(R.id.list);
        list.setSelection(1); // below the header
        Host.idle();
        // Adapter position 1 is the first supply under the header. Subtracting the first visible
        // position turns it into a child index: if position 1 is now first visible, child 0 is
        // tapped.
        Host.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        SourceDetailActivity detail = (SourceDetailActivity) Host.startNext();
        // Every seller here publishes only 西红柿, so this title marks the detail as loaded.
        assertTrue(Host.idleUntil(() -> text(detail, R.id.txtSourceTitle).equals("西红柿")));
        return detail;
    }

    /** The app's "call the service line?" dialog: confirming dials it. */
    private static void confirmCall() {
        // The dialog is told apart from other dialogs by its gap view, and only then is its
        // confirm button tapped. The tap must start an ACTION_CALL intent with the app's number.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.gap) != null));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008000000", call.getDataString());
    }

    private static String title(Activity activity) {
        // The title is the TextView inside the action bar. Either id missing throws a
        // NullPointerException here.
        return ((TextView) activity.findViewById(R.id.actionBar).findViewById(R.id.title)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float scale(ImageView view) {
        // MSCALE_X is the horizontal scale in the image matrix. The view updates that matrix as
        // the picture zooms, so reading it before and after a gesture gives the zoom factor.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The names and values of a page's form fields. */
    static Map<String, String> form(String page) {
        // A LinkedHashMap keeps page order, so submit sends the fields in the order the page lists
        // them.
        Map<String, String> fields = new LinkedHashMap<>();
        // Matches only inputs written as type, name, value in that order with double quotes; any
        // other form is skipped. &amp; is unescaped last, so &amp;lt; becomes &lt; and not <.
        Matcher m = Pattern.compile("<input type=\"\\w+\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(page);
        while (m.find()) {
            fields.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&amp;", "&"));
        }
        return fields;
    }

    /** Submits the page's form as the web view does: a GET of its action, relative to the page, with the fields. */
    static String submit(String pageUrl, String page, Map<String, String> fields) {
        Matcher action = Pattern.compile("<form action=\"([^\"]+)\" method=\"get\">").matcher(page);
        assertTrue(action.find());
        // Removes everything after the page URL's last slash and adds the action, so a/b/page.html
        // with action order becomes a/b/order.
        StringBuilder url = new StringBuilder(pageUrl.replaceAll("[^/]*$", "") + action.group(1));
        char sep = '?';
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Values are URL-encoded as UTF-8 so Chinese names survive in the query. ? goes before
            // the first field and & before each later one.
            url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        String answer = Host.get(url.toString());
        assertNotNull(answer);
        return answer;
    }
}
