/*
 * Drives the market screens end to end through Host against the local server: each test starts the
 * activities the app would be given, waits on the main looper with idleUntil until server answers
 * show on screen, and asserts on visible text, toasts, dialogs and the intents the app asks the
 * system to start. The server is started before each test and Host.closeAll runs after it, so
 * every test begins with no activities, no tab fragments and no IM login. Helpers open the review
 * list with its flag, format day labels, simulate a pull-up gesture and read private view fields
 * by reflection.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pellera.android.R;
import cn.pellera.android.app.activity.ImagePagerActivity;
import cn.pellera.android.app.activity.IndustryActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PriceTrendActivity;
import cn.pellera.android.app.activity.PriceTrendCurveActivity;
import cn.pellera.android.app.activity.PublishMarketActivity;
import cn.pellera.android.app.activity.ShopDetailActivity;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.widget.TrendCurveView;
import standin.server.StandInServer;

/** The industry belt, the price trend and its curve, market reviews: post (with a picture), both lists, like, store. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Before
    public void server() {
        // Called before every test; any test can then talk to the server through Host.
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        // Ends the test's activities and clears the app's static state, so the next test's screens
        // start empty.
        Host.closeAll();
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp") // a tall screen: the whole day's prices and the special categories at once
    public void industryBeltShowsTheMarketAndItsPricesDayByDay() {
        // A network fix with a known last location lets the belt compute the distance line checked
        // below.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(36.7);
        here.setLongitude(119.1);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Without a market id the belt would have no market to load.
        SpUtil.getInstance().setMarketId(1); // as the home page does with its industry picture's market
        IndustryActivity belt = Host.start(IndustryActivity.class, null);
        TextView day = (TextView) belt.findViewById(R.id.show_day);
        assertTrue(Host.idleUntil(() -> Host.visibleText(belt).contains("寿光番茄")
                && Host.visibleText(belt).contains("大白菜")));
        String shown = Host.visibleText(belt);
        assertTrue(shown, shown.contains("山东省潍坊市寿光市农圣东街与银海路交叉口"));
        // The distance is a whole number and one decimal, e.g. 12.3 km.
        assertTrue(shown, shown.matches("(?s).*距您\\d+\\.\\d公里.*"));
        // Each price row reads name, price with two decimals per kilogram, then a weight with one
        // decimal, each on its own line as collect emits them.
        assertTrue(shown, shown.matches("(?s).*大白菜\n\\d+\\.\\d\\d元/公斤\n\\d+\\.\\d吨.*"));
        assertTrue(shown.contains("寿光彩椒"));
        // The belt opens on the day before today; monthDay uses the pattern M月d日, so no leading
        // zeros.
        assertEquals(monthDay(-1), day.getText().toString());
        // Yesterday is the latest day the belt offers, so going forward is disabled.
        assertFalse(belt.findViewById(R.id.next_day).isEnabled());

        // Everything after the next-day label is the price list, so a change in that suffix shows
        // the earlier day has loaded.
        String prices = shown.substring(shown.indexOf("后一天"));
        Host.tap(belt, R.id.last_day);
        assertTrue(Host.idleUntil(() -> !Host.visibleText(belt).endsWith(prices)));
        assertEquals(monthDay(-2), day.getText().toString());
        assertTrue(belt.findViewById(R.id.next_day).isEnabled());
        Host.tap(belt, R.id.next_day);
        // Going forward again must restore exactly the first screen, text for text.
        assertTrue(Host.idleUntil(() -> Host.visibleText(belt).equals(shown)));

        Host.tap(belt, R.id.ivPhone);
        // nextStarted only reads the dial intent; nothing is started.
        assertEquals(Uri.parse("tel:4008000000"), Host.nextStarted().getData());
    }

    @Test
    public void priceTrendPagesAndARowOpensItsMonthCurve() throws Exception {
        PriceTrendActivity trend = Host.start(PriceTrendActivity.class, null);
        PullToRefreshListView refresh = (PullToRefreshListView) trend.findViewById(R.id.refreshList);
        ListView list = refresh.getRefreshableView();
        // The first page holds 10 rows; pulling up asks for the next 10.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 10));
        pullUp(refresh);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 20));
        // Scrolling back to the top puts the header and first rows on screen, since visibleText
        // reads only drawn children.
        list.setSelection(0);
        Host.idle();
        String shown = Host.visibleText(trend);
        assertTrue(shown, shown.contains("品名\n最新价\n单日涨跌\n均价\n"));
        // The daily change is an arrow with a percentage, or a bare 0 when unchanged.
        assertTrue(shown, shown.matches("(?s).*\n大白菜\n[\\d.]+元\n([↑↓][\\d.]+%|0)\n[\\d.]+元\n.*"));

        View first = list.getChildAt(0);
        // The currency suffix is dropped so the price parses as a double for the scale check.
        String latest = ((TextView) first.findViewById(R.id.price)).getText().toString().replace("元", "");
        Host.tap(first);
        Intent next = Host.nextStarted();
        assertEquals(PriceTrendCurveActivity.class.getName(), next.getComponent().getClassName());
        PriceTrendCurveActivity curve = Host.start(PriceTrendCurveActivity.class, next);
        assertEquals("大白菜价格走势", ((TextView) curve.findViewById(android.R.id.title)).getText().toString());
        TrendCurveView view = (TrendCurveView) curve.findViewById(R.id.trend_curve);
        // what the view draws: the month's dates along the bottom (every 5 days), its price scale up the side
        assertTrue(Host.idleUntil(() -> ((String[]) field(view, "horzontalArr")).length == 7));
        // The curve covers 30 days back to today; a label every 5 days gives days 0, 5, … 30, the
        // 7 labels waited for above, and the first is that start date as MM/dd.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -30);
        assertEquals(new SimpleDateFormat("MM/dd").format(start.getTime()), ((String[]) field(view, "horzontalArr"))[0]);
        double[] scale = (double[]) field(view, "price");
        // The first and last entries of the price scale are taken as its low and high ends; the
        // row's latest price must lie between them.
        assertTrue(scale[0] <= Double.parseDouble(latest) && Double.parseDouble(latest) <= scale[scale.length - 1]);
    }

    @Test
    public void aCategoryTheServerHasNoPricesForSaysSoOnTheCurve() {
        Host.start(PriceTrendCurveActivity.class, null); // no row's category: 0
        // toastShows polls, since the refusal arrives off the main thread.
        assertTrue(Host.toastShows("暂无该品类的行情"));
    }

    @Test
    public void postAReviewWithAPictureThenItShowsInBothListsAndOpensThePicture() throws Exception {
        Host.signIn(AccountTest.newPhone());
        // Flag 4 lists every review; its publish button leads to the publish screen.
        MyPublishActivity all = reviews(4);
        Host.tap(all.getPublishTv());
        // The same intent is reused at the end to hand the publish screen's result back to this
        // list.
        Intent next = Host.nextStarted();
        PublishMarketActivity publish = Host.start(PublishMarketActivity.class, next);
        String text = "今天寿光番茄到货多，价格略降 " + System.nanoTime();
        Host.type(publish, R.id.et_market, text);

        // the picture: the add tile opens the app's chooser; "take a photo" asks the camera to write its file
        Host.tap(((ViewGroup) publish.findViewById(R.id.gvPictures)).getChildAt(0));
        // The chooser is the latest dialog shown; its take-photo item asks for the camera.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.take_photos));
        Intent camera = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera would write its picture to this file; the test writes a 640 by 480 JPEG there
        // itself.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        // Returning RESULT_OK tells the publish screen the photo is ready, and it adds exactly one
        // picture.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, publish.imagesArray.size());

        // Tapping text1 sends the review; the success dialog shows only after the server answers.
        Host.tap(publish, android.R.id.text1);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE));
        Dialog done = ShadowDialog.getLatestDialog();
        // Confirming the success dialog finishes the publish screen.
        Host.tap(done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertTrue(publish.isFinishing());
        // Delivers the publish screen's result code to the list as the system would, which makes
        // the list show the new review.
        shadowOf(all).receiveResult(next, shadowOf(publish).getResultCode(), null);
        assertTrue(Host.idleUntil(() -> Host.visibleText(all).contains(text)));

        // Flag 3 lists only the signed-in user's reviews, the new one first.
        MyPublishActivity mine = reviews(3);
        assertTrue(Host.idleUntil(() -> Host.visibleText(mine).contains(text)));
        View row = mine.getProductListView().getChildAt(0);
        View grid = row.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The row's picture grid opens the pager with the picture addresses.
        Host.tapItem((GridView) grid, 0);
        Intent pager = Host.nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ArrayList<String> pics = pager.getStringArrayListExtra("pics");
        assertEquals(1, pics.size());
        // A non-null body means the server serves the uploaded picture.
        assertNotNull(Host.get(pics.get(0)));
    }

    @Test
    public void anEmptyReviewIsNotSent() {
        Host.signIn(AccountTest.newPhone());
        PublishMarketActivity publish = Host.start(PublishMarketActivity.class, null);
        // With no text typed the toast is set at once, so no waiting is needed.
        Host.tap(publish, android.R.id.text1);
        assertEquals("请输入行情内容", Host.toast());
        assertFalse(publish.isFinishing());
        MyPublishActivity mine = reviews(3);
        // The user's own list stays empty.
        assertTrue(Host.idleUntil(() -> Host.visibleText(mine).contains("暂无数据")));
    }

    @Test
    public void aReviewIsLikedOnceAndItsAuthorOpensTheStore() {
        // The author signs in straight at the server; the answer's data holds its userId and
        // ticket.
        JsonObject author = new Gson().fromJson(Host.newUser(AccountTest.newPhone()), JsonObject.class)
                .getAsJsonObject("data");
        String authorId = author.get("userId").getAsString();
        String text = "新发地草莓行情好 " + System.nanoTime();
        // The review is posted as the author, so the liking user below is someone else.
        Host.post("https://app.market.example:8080/market-web/releaseMarketReview", "{\"userId\":\"" + authorId
                + "\",\"ticket\":\"" + author.get("ticket").getAsString() + "\",\"content\":\"" + text + "\"}");
        Host.signIn(AccountTest.newPhone());
        // Both lists load before any like; the stale one keeps offering the like afterwards.
        MyPublishActivity stale = reviews(4);
        MyPublishActivity all = reviews(4);
        assertTrue(Host.idleUntil(() -> Host.visibleText(stale).contains(text) && Host.visibleText(all).contains(text)));

        View row = all.getProductListView().getChildAt(0);
        TextView count = (TextView) row.findViewById(R.id.txtMarketNum);
        assertEquals("0", count.getText().toString());
        Host.tap(row.findViewById(R.id.approve_parent));
        assertTrue(Host.toastShows("提交成功"));
        assertEquals("1", count.getText().toString());
        Host.tap(row.findViewById(R.id.approve_parent));
        // The second tap on the same row is refused by the app itself, with no server call, so the
        // toast is read without waiting.
        assertEquals("您已经赞过了", Host.toast());
        // a list loaded before the like still offers it: the server refuses the second like
        Host.tap(stale.getProductListView().getChildAt(0).findViewById(R.id.approve_parent));
        assertTrue(Host.toastShows("不能重复点赞"));
        // A freshly loaded list shows the single counted like.
        MyPublishActivity again = reviews(4);
        assertTrue(Host.idleUntil(() -> Host.visibleText(again).contains(text)));
        assertEquals("1", ((TextView) again.getProductListView().getChildAt(0).findViewById(R.id.txtMarketNum))
                .getText().toString());

        Host.tap(row.findViewById(R.id.info_parent));
        Intent store = Host.nextStarted();
        assertEquals(ShopDetailActivity.class.getName(), store.getComponent().getClassName());
        // The store opened is the author's, passed as ownerId.
        assertEquals(authorId, store.getStringExtra("ownerId"));
    }

    @Test
    public void aReviewIsSentAgainAfterItsUploadTokenOrItsPostWasRefused() throws Exception {
        String phone = AccountTest.newPhone();
        Host.signIn(phone);
        // A token the upload refuses forces the app to ask for a new one.
        SharedPreferenceUtil.getInstance().setQiniuCommentPicToken("stale:token");
        PublishMarketActivity publish = Host.start(PublishMarketActivity.class, null);
        Host.type(publish, R.id.et_market, "寿光番茄到货多 " + System.nanoTime());
        SupplyTest.addPicture(publish, R.id.gvPictures);
        Host.newUser(phone); // signed in on another phone: the token's one renewal is refused
        Host.tap(publish, android.R.id.text1);
        // The renewal is refused because the ticket moved to another phone, and the app signs out,
        // clearing the stored user id.
        assertTrue(Host.idleUntil(() -> SpUtil.getInstance().getDfsUserId().isEmpty()));
        Host.signIn(phone);
        Host.tap(publish, android.R.id.text1); // refused again with no renewal left: the screen is free again
        // After its one renewal fails the app dismisses its progress dialog and leaves the form as
        // typed.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("获取上传凭证失败，请重试", Host.toast());

        // a good token (as an earlier review leaves it): the picture goes up, but the post is refused
        SharedPreferenceUtil.getInstance().setQiniuCommentPicToken(JsonParser.parseString(Host.post(
                "https://app.market.example:8080/market-web/getQiniuCommentToken", SupplyTest.auth("")))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString());
        // Moving the ticket again makes the post itself fail after the upload.
        Host.newUser(phone);
        Host.tap(publish, android.R.id.text1);
        assertTrue(Host.toastShows("发布失败"));
        Host.signIn(phone);
        // Signed in again, the same form sends successfully.
        Host.tap(publish, android.R.id.text1);
        SupplyTest.waitForSuccess("发布成功");
    }

    /** The review list as its callers open it: flag 4 from the home page, flag 3 ("my market") from the Me tab. */
    private static MyPublishActivity reviews(int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        // The list is opened for whoever is signed in; empty after a sign-out.
        intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
        return Host.start(MyPublishActivity.class, intent);
    }

    private static String monthDay(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Example: monthDay(-2) gives the date two days before today with pattern M月d日.
        return new SimpleDateFormat("M月d日").format(day.getTime());
    }

    /** A finger drags the list up from its end. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row puts the list at its end, where pulling up loads more.
        list.setSelection(list.getCount() - 1);
        Host.idle();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        // The finger goes down 10 pixels above the bottom edge.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart carry it up 60 pixels each, 600 in all, before the finger lifts at
        // that point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        Host.idle();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a
            // missing field becomes an IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
