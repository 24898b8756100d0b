/*
 * Drives the app's purchase-demand screens end to end under Robolectric against a local server.
 * Each test signs in a fresh phone number and seeds supplies and demands straight over HTTP with
 * supply() and need(). It then taps through the activities and checks their text, toasts, dialogs
 * and started intents. The server is started before every test and Host.closeAll runs after each
 * one, so tests share only server data, which is why each makes its own accounts. The private
 * helpers at the bottom wrap repeated steps such as opening the hall or my lists, waiting for a
 * started screen, reading row text and confirming a call.
 */
package cn.pellera.android.app;

import static cn.pellera.android.app.SupplyTest.auth;
import static cn.pellera.android.app.Host.find;
import static cn.pellera.android.app.SupplyTest.returnResult;
import static cn.pellera.android.app.SupplyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.DemandDetailActivity;
import cn.pellera.android.app.activity.ImagePagerActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.ProduceAreaActivity;
import cn.pellera.android.app.activity.PublishNeedActivity;
import cn.pellera.android.app.activity.PurchaseHallActivity;
import cn.pellera.android.app.activity.QuotationActivity;
import cn.pellera.android.app.activity.QuotationConfirmActivity;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.adapter.SyncAdapter;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.dto.PurchaseHallDto;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.SpUtil;
import standin.server.StandInServer;

/** Purchase demands: publish, the purchase hall, the detail, quotations, pushed demands, my demands and quotations. */
@RunWith(RobolectricTestRunner.class)
public class DemandTest {
    /**
     * Base for every direct server post in these tests; endpoint names are appended with no
     * separator, so it must keep its trailing slash.
     */
    private static final String API = "https://app.market.example:8080/market-web/";

    @Before
    public void server() {
        // Runs before every test, so the server that both the app and the direct posts talk to is
        // up before any sign-in.
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        // JUnit runs this after every test, failing ones included, so Host can tear down what the
        // test started.
        Host.closeAll();
    }

    @Test
    public void publishADemandFromThePopupAndSeeItInMyDemands() {
        // A new phone gives an account with no earlier demands or quotations, which the exact
        // counts below such as "0个报价" rely on.
        Host.signIn(AccountTest.newPhone());
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbPublish)).performClick();
        Host.idle();
        // The publish tab opens a popup window rather than an activity, so after idling the entry
        // is found in the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_pub_need).performClick();
        PublishNeedActivity publish = (PublishNeedActivity) Host.startNext();
        // The address is filled in asynchronously, so the test polls for it instead of reading it
        // once.
        assertTrue(Host.idleUntil(() -> text(publish, R.id.txtAddress).endsWith("建设路1号"))); // my address
        assertEquals("斤", text(publish, R.id.txtUnit));

        Host.tap(publish, R.id.txtCategory);
        // Category picking takes two screens: chosen() picks 白菜, and that screen starts the kinds
        // screen. Results are returned innermost first, kinds to category and then category to
        // publish, so each caller receives the selection.
        Activity category = SupplyTest.chosen(Host.startNext(), "白菜");
        Activity kinds = Host.startNext();
        Host.tap(find(kinds, "大白菜"));
        returnResult(category, kinds);
        returnResult(publish, category);
        // The 规格 row appears only after the chosen kind loads; its parent row holds the value view
        // that opens the spec picker.
        assertTrue(Host.idleUntil(() -> find(publish, "规格") != null));
        Host.tap(((View) find(publish, "规格").getParent()).findViewById(R.id.value));
        Activity spec = Host.startNext();
        Host.tap(find(spec, "大"));
        Host.tap(spec, android.R.id.text1);
        returnResult(publish, spec);

        Host.type(publish, R.id.txtAmount, "500");
        Host.tap(publish, R.id.txtOrigin);
        ProduceAreaActivity area = (ProduceAreaActivity) Host.startNext();
        ListView areas = area.findViewById(R.id.produce_area_list);
        Host.tapItem(areas, 5); // 山东省 (after 全国 and four municipalities)
        Host.tapItem(areas, 1); // 济南市 (after 全部)
        returnResult(publish, area);
        assertEquals("山东省 济南市", text(publish, R.id.txtOrigin));
        Host.type(publish, R.id.txtRemark, "要新鲜的");
        Host.tap(publish, R.id.txtSubmit);
        // The success dialog must be confirmed before the publish screen finishes, which the next
        // assertion checks.
        Host.tap(SupplyTest.waitForSuccess("发布成功").findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertTrue(publish.isFinishing());

        // Flag 2 lists my demands. rowText joins title, amount, origin and quotation count with
        // newlines for the single new demand in row 0.
        MyPublishActivity mine = myList(2);
        assertEquals("求购大白菜\n500斤\n山东省 济南市\n0个报价", rowText(mine, 0, R.id.title, R.id.price, R.id.city,
                R.id.circleTv));
        Host.tap(mine.getProductListView().getChildAt(0));
        DemandDetailActivity detail = (DemandDetailActivity) Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.visibleText(detail).contains("要新鲜的")));
        assertTrue(Host.visibleText(detail).contains("大\n")); // the spec chosen
        assertEquals(View.GONE, detail.findViewById(R.id.layout_buttom).getVisibility()); // my own demand
    }

    @Test
    public void anEmptyCategoryOrAmountShowsTheAppsToastAndSendsNothing() {
        Host.signIn(AccountTest.newPhone());
        PublishNeedActivity publish = Host.start(PublishNeedActivity.class, null);
        Host.tap(publish, R.id.txtSubmit);
        // The category is checked before the amount, so the amount toast can only appear once a
        // category has been chosen.
        assertEquals("请选择品类", Host.toast());
        Host.tap(publish, R.id.txtCategory);
        returnResult(publish, SupplyTest.chosen(Host.startNext(), "土豆"));
        Host.tap(publish, R.id.txtSubmit);
        assertEquals("请输入采购数量", Host.toast());
        // Waits 300 ms before asking the server, so an empty list means nothing was sent rather
        // than that a request is still in flight.
        Host.settle(300);
        assertTrue(Host.post(API + "myRequirementList", auth(",\"pageNum\":0")).contains("\"list\":[]"));
    }

    @Test
    public void theHallShowsTheDemandsPushedToMeByRegionAndCategoryPageByPage() {
        Host.signIn(AccountTest.newPhone());
        // The hall pushes demands by the seller's supplies. With these two supplies, the 10112 and
        // 1021 demands are expected in the hall and the 1012 one is not.
        supply("大白菜", 10111);
        supply("土豆", 1021);
        JsonObject buyer = buyer();
        for (int i = 0; i < 10; i++) {
            need(buyer, 10112, "291", ""); // 小白菜 from 济南
        }
        need(buyer, 1021, "294", ""); // 土豆 from 郑州
        need(buyer, 1012, "294", ""); // 菠菜: I sell none, so it isn't pushed to me
        PurchaseHallActivity hall = Host.start(PurchaseHallActivity.class, null);
        PullToRefreshListView refresh = hall.findViewById(R.id.refreshList);
        ListView list = refresh.getRefreshableView();
        // The first page holds 10 of the 11 pushed demands. Row 0 is the 土豆 demand, published
        // last, so the hall is newest first; pulling up loads the eleventh, a 小白菜 demand.
        assertTrue(Host.idleUntil(() -> list.getCount() == 10));
        assertEquals("求购土豆", row(list, 0).getDemandTitle());
        MarketTest.pullUp(refresh);
        assertTrue(Host.idleUntil(() -> list.getCount() == 11));
        assertEquals("求购小白菜", row(list, 10).getDemandTitle());

        Host.tap(hall, R.id.area_parent);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView provinces = popup.findViewById(R.id.list_view_province);
        // The region popup is driven through ListView item clicks with a null view. The hall then
        // reloads and keeps only the one demand from that region.
        provinces.performItemClick(null, 6, 6); // 河南省
        ((ListView) popup.findViewById(R.id.list_view_city)).performItemClick(null, 1, 1); // 郑州市
        assertTrue(Host.idleUntil(() -> list.getCount() == 1));
        assertEquals("郑州市", text(hall, R.id.area));
        assertEquals("产地：河南省 郑州市", ((TextView) list.getChildAt(0).findViewById(R.id.produce_area))
                .getText().toString());

        // The region filter stays in force when a category is picked, so 番茄 from 郑州 gives an empty
        // list and the empty-state text.
        Host.tap(hall, android.R.id.text1); // 品类
        returnResult(hall, SupplyTest.chosen(Host.startNext(), "番茄"));
        assertTrue(Host.idleUntil(() -> list.getCount() == 0)); // no 番茄 from 郑州
        assertTrue(Host.visibleText(hall).contains("暂无数据"));
    }

    @Test
    public void theDemandsDetailShowsItsPicturesAndCallsTheBroker() {
        Host.signIn(AccountTest.newPhone());
        supply("大白菜", 10111);
        // The value returned by upload goes unchanged into the demand's pics; the pager later
        // expects it under HOST/files/ with its commas removed.
        String picture = SupplyTest.upload();
        JsonObject buyer = buyer();
        need(buyer, 10111, "900", picture); // 济南 历下区
        DemandDetailActivity detail = fromTheHall();
        String screen = Host.visibleText(detail);
        // The screen echoes what need() sent: category, kind, the spec value, the origin name that
        // need() derives from "900", and the buyer's username.
        assertTrue(screen, screen.contains("求购大白菜\n500斤\n"));
        assertTrue(screen, screen.contains("白菜\n品种\n大白菜\n规格\n大\n产地\n山东省 济南市 历下区\n采购商\n"
                + buyer.get("username").getAsString()));

        View banner = detail.findViewById(R.id.demandBanner);
        // The banner view may not take taps itself, so clickable() finds the first descendant that
        // has a click listener.
        Host.tap(clickable(banner));
        Intent pager = Host.nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(StandInServer.HOST + "/files/" + picture.replace(",", ""),
                pager.getStringArrayListExtra("pics").get(0));

        Host.tap(detail, R.id.demandTalk); // the RongIM stand-in has no chat screen to open
        callThroughTheBroker(detail.findViewById(R.id.demandPhone));
    }

    @Test
    public void aSellerQuotesFromTheHallAndTheBuyerSeesTheQuotation() {
        Host.signIn(AccountTest.newPhone());
        supply("大白菜", 10111);
        supply("小白菜", 10112);
        JsonObject buyer = buyer();
        need(buyer, 10111, "291", "");
        // Opened before quoting so the test can later check that this already open list reloads by
        // itself once the quotation is made.
        MyPublishActivity quoted = myList(7); // my quotations: none yet
        PurchaseHallActivity hall = Host.start(PurchaseHallActivity.class, null);
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.refreshList)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> list.getCount() == 1));
        // Only the row's quotation button is tapped, not the row; it still leads to the detail
        // screen, where the actual quote button is.
        Host.tap(list.getChildAt(0).findViewById(R.id.quotation));
        DemandDetailActivity detail = (DemandDetailActivity) Host.startNext();
        assertTrue(Host.idleUntil(() -> Host.visibleText(detail).contains("求购大白菜")));
        Host.tap(detail, R.id.demandQuotation);
        // The confirm screen is requested asynchronously, so started() polls for its intent before
        // starting it.
        QuotationConfirmActivity confirm = (QuotationConfirmActivity) started(QuotationConfirmActivity.class);
        String phone = buyer.get("username").getAsString();
        assertTrue(Host.idleUntil(() -> text(confirm, R.id.txtBuyer).equals(phone)));
        assertEquals("采购量：500斤", text(confirm, R.id.txtAmount));
        GridView supplies = confirm.findViewById(R.id.sync_list);
        // The grid offers every supply the seller has on sale, here the two published above.
        assertEquals(2, supplies.getCount());
        Host.tap(supplies.getChildAt(1)); // 小白菜 instead of the first
        Host.type(confirm, R.id.et_price, "2.5");
        Host.type(confirm, R.id.et_quotation_desc, "明天可发货");
        Host.tap(confirm, R.id.txtSubmit);
        Host.tap(SupplyTest.waitForSuccess("报价成功").findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        // The open hall row switches to 已报价 without a reload, and a second quote attempt on the
        // same demand is refused with a toast.
        assertEquals("已报价", ((TextView) list.getChildAt(0).findViewById(R.id.quotation)).getText());
        Host.tap(detail, R.id.demandQuotation);
        assertEquals("您已经报过价了", Host.toast());
        assertTrue(Host.idleUntil(() -> quoted.getProductListView().getChildCount() == 1)); // REFRESH_MY_QUOTATION
        // The quotation row is titled by the demand's kind, 大白菜, even though 小白菜 was the supply
        // chosen; the price is shown per unit with 地头价.
        assertEquals("大白菜\n2.5元/斤 地头价", rowText(quoted, 0, R.id.title, R.id.price));

        // Signing in as the buyer on the same device switches the account every later screen and
        // request uses.
        Host.signIn(phone); // the buyer, on this phone
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        assertTrue(Host.idleUntil(() -> "1".equals(text(main, R.id.quotationCount)))); // the Me tab's badge
        Host.tap(main, R.id.my_purchase);
        MyPublishActivity mine = (MyPublishActivity) Host.startNext();
        assertTrue(Host.idleUntil(() -> mine.getProductListView().getChildCount() > 0));
        // The circle on a demand row opens another MyPublishActivity listing that demand's
        // quotations.
        Host.tap(mine.getProductListView().getChildAt(0).findViewById(R.id.circleTv));
        MyPublishActivity quotations = (MyPublishActivity) Host.startNext();
        assertTrue(Host.idleUntil(() -> quotations.getProductListView().getChildCount() > 0));
        assertEquals("共有1个报价", text(quotations, R.id.desc));
        assertEquals("大白菜 2.5元/斤 地头价\n明天可发货", rowText(quotations, 0, R.id.title, R.id.desc));
        callThroughTheBroker(quotations.getProductListView().getChildAt(0).findViewById(R.id.phone));
        Host.tap(quotations.getProductListView().getChildAt(0).findViewById(R.id.detail));
        Intent product = Host.nextStarted();
        assertEquals(SourceDetailActivity.class.getName(), product.getComponent().getClassName());
        // Looks the product id from the intent up on the server, proving it is the 小白菜 supply
        // picked in the grid and not the first one.
        assertEquals("小白菜", JsonParser.parseString(Host.post(API + "getProductDetail", "{\"product_id\":"
                + product.getIntExtra("product_id", 0) + "}")).getAsJsonObject().getAsJsonObject("data")
                .get("title").getAsString());
    }

    @Test
    public void quotingIsRefusedWithoutASupplyOnSaleOrWhenTheDemandWasPushedToAnother() {
        Host.signIn(AccountTest.newPhone());
        supply("大白菜", 10111);
        need(buyer(), 10111, "", "");
        DemandDetailActivity detail = fromTheHall();
        // Fetches the seller's only supply id so it can be taken off sale on the server while the
        // detail screen stays open.
        String products = Host.post(API + "getMyProductList", auth(",\"targetID\":\""
                + SpUtil.getInstance().getDfsUserId() + "\",\"start\":0"));
        int id = JsonParser.parseString(products).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("prd_id").getAsInt();
        Host.post(API + "deleteMySource", auth(",\"productId\":" + id)); // I take my supply off sale
        Host.tap(detail, R.id.demandQuotation);
        // The refusal dialog is identified by its message text inside its decor view.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && Host.find(ShadowDialog
                .getLatestDialog().getWindow().getDecorView(), "您还没有上架的货源，发布货源后才能报价") != null));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button)); // 发布货源
        Intent mine = Host.nextStarted();
        assertEquals(MyPublishActivity.class.getName(), mine.getComponent().getClassName());
        // The dialog opens MyPublishActivity with flag 1, unlike the 2 and 7 that myList uses.
        assertEquals(1, mine.getIntExtra("flag", 0));

        Host.signIn(AccountTest.newPhone()); // another seller signs in on this phone; the screen still shows the push
        Host.tap(detail, R.id.demandQuotation);
        // The server decides this for the newly signed-in seller; the screen still holds the first
        // seller's push, and no screen may be started.
        assertTrue(Host.toastShows("报价权限不足：这条求购没有推送给您"));
        assertNull(Host.nextStarted());
    }

    @Test
    public void aPushedDemandOpensTheQuotationLayerOrANotificationInTheBackground() {
        Host.signIn(AccountTest.newPhone());
        supply("大白菜", 10111);
        Host.start(MainActivity.class, null); // connects to the IM server
        JsonObject buyer = buyer();
        need(buyer, 10111, "291", "");
        // While the app's process is in the foreground, a push opens QuotationActivity as a layer,
        // and its quote button passes on a positive pushId.
        QuotationActivity layer = (QuotationActivity) started(QuotationActivity.class);
        assertTrue(Host.visibleText(layer).contains(buyer.get("username").getAsString() + " 求购大白菜 500斤"));
        Host.tap(layer, R.id.tvQuotation);
        Intent quote = Host.nextStarted();
        assertEquals(QuotationConfirmActivity.class.getName(), quote.getComponent().getClassName());
        assertTrue(quote.getIntExtra("pushId", 0) > 0);

        // The ActivityManager shadow is given one process for this package marked as background,
        // so later pushes take the notification path instead of the layer.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        app.processName = RuntimeEnvironment.getApplication().getPackageName();
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
        need(buyer, 10111, "291", "");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.idleUntil(() -> shadowOf(manager).size() == 1));
        // a second push: the one notification names the second demand and opens it, not the first
        JsonObject other = buyer();
        String second = other.get("username").getAsString();
        need(other, 10111, "291", "");
        // Polls until the notification's title names the second buyer, then opens that
        // notification's content intent directly as the detail screen.
        assertTrue(Host.idleUntil(() -> (second + " 求购大白菜 500斤").equals(
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle())));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        DemandDetailActivity detail = Host.start(DemandDetailActivity.class, open);
        assertTrue(Host.idleUntil(() -> Host.visibleText(detail).contains("采购商\n" + second)));
        Host.tap(detail, R.id.demandQuotation);
        // The pushId in the notification intent must reach the quote screen started from the
        // detail, so the quote is tied to that push.
        assertEquals(open.getIntExtra("pushId", 0), Host.nextStarted().getIntExtra("pushId", 0));
    }

    @Test
    public void myDemandsRefreshDeleteAndPublishFromThere() {
        Host.signIn(AccountTest.newPhone());
        // Built from the signed-in account's own userId and ticket, so need() publishes these
        // demands as me rather than as another buyer.
        JsonObject me = new JsonObject();
        me.addProperty("userId", SpUtil.getInstance().getDfsUserId());
        me.addProperty("ticket", SpUtil.getInstance().getDfsTicket());
        need(me, 1021, "", "");
        need(me, 1031, "", "");
        MyPublishActivity mine = myList(2);
        // Row 0 is the 1031 demand, published last. Refreshing row 1 and then pulling the list to
        // refresh moves 土豆 to the top.
        assertEquals("求购番茄", rowText(mine, 0, R.id.title));
        Host.tap(mine.getProductListView().getChildAt(1).findViewById(R.id.refresh));
        assertTrue(Host.toastShows("刷新成功"));
        mine.getPullToRefreshListView().setRefreshing();
        assertTrue(Host.idleUntil(() -> "求购土豆".equals(rowText(mine, 0, R.id.title))));

        // Deleting asks for confirmation; afterwards the list has one row, and the server keeps 番茄
        // and no longer lists 土豆.
        Host.tap(mine.getProductListView().getChildAt(0).findViewById(R.id.delete));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        assertTrue(Host.toastShows("删除成功"));
        assertEquals(1, mine.getProductListView().getCount());
        assertTrue(Host.post(API + "myRequirementList", auth(",\"pageNum\":0")).contains("求购番茄"));
        assertTrue(!Host.post(API + "myRequirementList", auth(",\"pageNum\":0")).contains("求购土豆"));

        Host.tap(mine, R.id.publish);
        Intent publish = Host.nextStarted();
        assertEquals(PublishNeedActivity.class.getName(), publish.getComponent().getClassName());
    }

    @Test
    public void theQuotingSellersSupplyGridKeepsEachRowsSupplyAndTakesANewList() {
        // Needs no server: a bare activity hosts the adapter, and the grid is only the parent
        // passed to getView.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(screen);
        Gson gson = new Gson();
        MyPublishProductDto big = gson.fromJson("{\"title\":\"大白菜\"}", MyPublishProductDto.class);
        MyPublishProductDto small = gson.fromJson("{\"title\":\"小白菜\"}", MyPublishProductDto.class);
        SyncAdapter adapter = new SyncAdapter(screen, Arrays.asList(big, small), false);
        // Row 1 is rendered into row 0's view, then a fresh row 0 must still read 大白菜, so getView
        // has to bind from the position's item. setDatas must replace the items, making position 0
        // 小白菜.
        adapter.getView(1, adapter.getView(0, null, grid), grid); // the grid offers the first row's view for reuse
        assertEquals("大白菜", ((TextView) adapter.getView(0, null, grid).findViewById(R.id.recommend_title)).getText().toString());
        adapter.setDatas(Collections.singletonList(small));
        assertEquals("小白菜", ((TextView) adapter.getView(0, null, grid).findViewById(R.id.recommend_title)).getText().toString());
    }

    /** The seller's hall with one pushed demand; taps it open. */
    private static DemandDetailActivity fromTheHall() {
        // Expects exactly one demand in the hall, so every caller publishes only one that is
        // pushed to this seller.
        PurchaseHallActivity hall = Host.start(PurchaseHallActivity.class, null);
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.refreshList)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> list.getCount() == 1));
        Host.tap(list.getChildAt(0));
        DemandDetailActivity detail = (DemandDetailActivity) Host.startNext();
        // Any 求购 text means the detail's data has loaded and been bound.
        assertTrue(Host.idleUntil(() -> Host.visibleText(detail).contains("求购")));
        return detail;
    }

    /** My demands (flag 2) or my quotations (flag 7), opened as the Me tab opens them, once they have loaded. */
    private static MyPublishActivity myList(int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
        MyPublishActivity mine = Host.start(MyPublishActivity.class, intent);
        // Waits until the list has an empty view or at least one row laid out; callers then read
        // rows by child index.
        assertTrue(Host.idleUntil(() -> mine.getProductListView().getEmptyView() != null
                || mine.getProductListView().getChildCount() > 0));
        return mine;
    }

    /** Taps a call button: the app asks the broker's line (CALL_BROKER), then dials the service hotline. */
    private static void callThroughTheBroker(View button) {
        Host.tap(button);
        // The confirm dialog appears asynchronously, so the test polls until the latest dialog is
        // showing before tapping its confirm button.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the same whichever call button was tapped, on the detail screen or
        // on a quotation row.
        assertEquals("tel:4008000000", call.getDataString());
    }

    /** Waits for the app to ask for this screen, and starts it. */
    private static Activity started(Class<?> type) {
        // A one-element array lets the lambda keep the intent it polls for, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(Host.idleUntil(() -> (next[0] = Host.nextStarted()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // asSubclass throws ClassCastException if the type is not an Activity.
        return Host.start(type.asSubclass(Activity.class), next[0]);
    }

    private static PurchaseHallDto row(ListView list, int position) {
        // Reads the adapter item behind a hall row; the cast assumes the hall's adapter holds
        // PurchaseHallDto items.
        return (PurchaseHallDto) list.getItemAtPosition(position);
    }

    private static String rowText(MyPublishActivity list, int position, int... ids) {
        // getChildAt counts laid-out children, so position must be a visible row. Texts are joined
        // with a newline between them: title and price give "求购大白菜\n500斤".
        View row = list.getProductListView().getChildAt(position);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : "\n").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    /** The first view under this one that answers a tap. */
    private static View clickable(View view) {
        // Depth-first search: the view itself is checked first, then each child in order; the
        // result is null when nothing in the tree has a click listener.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A supply on sale, published straight to the server by the signed-in seller (from today, 3-4 yuan a jin). */
    private static void supply(String title, int categoryId) {
        // The supply runs from today to today, formatted in the default time zone, so it is on
        // sale on the day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The title is spliced raw into the JSON, so it must contain no quotes or backslashes; the
        // test fails unless the reply has "success":true.
        assertTrue(Host.post(API + "releaseSource", auth(",\"category_id\":" + categoryId + ",\"title\":\"" + title
                + "\",\"price_min\":3,\"price_max\":4,\"date_start\":\"" + today + "\",\"date_end\":\"" + today
                + "\",\"unit_id\":8,\"supplyAmount\":100")).contains("\"success\":true"));
    }

    /** A buyer on another phone: the login's data (userId, ticket, username). */
    private static JsonObject buyer() {
        // Registers a new phone and returns the data object of the reply, which need() reads
        // userId and ticket from and tests read username from.
        return JsonParser.parseString(Host.newUser(AccountTest.newPhone())).getAsJsonObject().getAsJsonObject("data");
    }

    /** A demand for 500 jin, published from the buyer's phone (spec 大, "要新鲜的"). */
    private static void need(JsonObject buyer, int categoryId, String origin, String pics) {
        // An empty origin leaves out both origin fields. Otherwise the name comes from the id:
        // "294" gives 河南省 郑州市, "900" gives 山东省 济南市 历下区, and any other id gives 山东省 济南市. An empty
        // pics sends the demand with no pictures.
        String json = "{\"userId\":\"" + buyer.get("userId").getAsString() + "\",\"ticket\":\""
                + buyer.get("ticket").getAsString() + "\",\"category_id\":" + categoryId
                + ",\"amount\":500,\"unit_id\":8,\"demand_desc\":\"要新鲜的\",\"pics\":\"" + pics
                + "\",\"specList\":[{\"specId\":1,\"specValueIdList\":[11]}]"
                + (origin.isEmpty() ? "" : ",\"originAreaId\":\"" + origin + "\",\"originAreaName\":\""
                + (origin.equals("294") ? "河南省 郑州市" : origin.equals("900") ? "山东省 济南市 历下区" : "山东省 济南市")
                + "\"") + "}";
        // A rejected demand fails the test here rather than later, in a hall that stays empty.
        assertTrue(Host.post(API + "releaseNeed", json).contains("\"success\":true"));
    }
}
