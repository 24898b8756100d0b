/*
 * Robolectric tests of orders and the CP card. A signed-in buyer places orders through the web
 * form behind a supply's detail screen, using ShopTest helpers. The seller answers in
 * MyOrderActivity, and both sides read detail pages fetched with Host.get. Sign-in is global
 * through SpUtil, so Host.signIn changes whose orders, badges and card the screens load. paidOrder
 * builds a full trade: cards issued through cpCard, a 40-yuan order, the seller's confirmation
 * posted directly with a ticket from Host.newUser, then payment on the buyer's detail page. The
 * card and trade detail tests read what it leaves behind.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyCPCardActivity;
import cn.pellera.android.app.activity.MyOrderActivity;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.activity.TradeDetailActivity;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.widget.BadgeView;
import cn.pellera.android.app.widget.LoadMoreListView;
import standin.server.StandInServer;

/** My orders (by tab, the unhandled counts, confirm, reject, detail pages), the CP card and its trade details. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Base for direct server calls; confirmOrder and standin/cpCard are appended to it.
     */
    private static final String HOST = "https://app.market.example:8080/";

    @Before
    public void server() {
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        Host.closeAll();
    }

    @Test
    public void sellerSeesTheNewOrderConfirmsItAndSellerAndBuyerOpenItsPage() throws IOException {
        String seller = ShopTest.sellerWithSupply(false);
        // Read after sellerWithSupply, so this is the user signed in at that point, who then
        // places the order.
        String buyerPhone = SpUtil.getInstance().getDfsMobilePhone();
        order(seller);
        Host.signIn(ShopTest.sellerPhone);
        MainActivity main = Host.start(MainActivity.class, null);
        // The badge counts the one new order for the seller.
        assertTrue(Host.idleUntil(() -> badge(main).equals("1")));
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        Host.idle();
        Host.tap(main, R.id.my_order);
        MyOrderActivity orders = (MyOrderActivity) Host.startNext();
        // 20 jin at 2.0元/斤 gives 合计40.0元; new orders show the accept and reject buttons.
        assertTrue(shows(orders, "西红柿\n已下单\n西红柿\n北京北京市东城区建设路1号\n2.0元/斤\nx20\n合计40.0元(0元其他费用)\n接单\n拒绝"));
        answer(orders, R.id.txtConfirm);
        assertTrue(Host.toastShows("确认成功"));
        // A confirmed order leaves the first tab; the second tab then shows it as 已确认.
        assertTrue(Host.idleUntil(() -> !Host.visibleText(orders).contains("西红柿")));
        Host.tap(orders, R.id.secondRL);
        assertTrue(shows(orders, "西红柿\n已确认"));
        assertTrue(page(orders, NetworkApi.ORDER_DETAIL_SELLER).contains("状态：已确认"));

        Host.signIn(buyerPhone); // the main screen counts the buyer's orders: none new, one in progress
        assertTrue(Host.idleUntil(() -> badge(main).isEmpty()));
        MyOrderActivity mine = Host.start(MyOrderActivity.class, null);
        // For the buyer, the purchase tab is checked by default, and the order shows without the
        // seller's buttons.
        assertTrue(((RadioButton) mine.findViewById(R.id.rbNeed)).isChecked());
        assertTrue(shows(mine, "西红柿\n已确认"));
        assertFalse(Host.visibleText(mine).contains("接单"));
        String page = page(mine, NetworkApi.ORDER_DETAIL_BUYER);
        // The seller's name is built as in the Me tab: "用户" plus the phone from its eighth
        // character on.
        assertTrue(page, page.contains("卖家：用户" + ShopTest.sellerPhone.substring(7)) && page.contains("请到市场办理出币卡后付款"));
    }

    @Test
    public void aRejectedOrderIsFinishedAndCancelled() throws IOException {
        order(ShopTest.sellerWithSupply(false));
        Host.signIn(ShopTest.sellerPhone);
        MyOrderActivity orders = Host.start(MyOrderActivity.class, null);
        assertTrue(shows(orders, "已下单"));
        answer(orders, R.id.txtReject);
        assertTrue(Host.toastShows("已拒绝"));
        // After rejection the order leaves the first tab; it is not in the second tab either, only
        // in the third, as cancelled.
        assertTrue(Host.idleUntil(() -> !Host.visibleText(orders).contains("西红柿")));
        Host.tap(orders, R.id.secondRL);
        Host.settle(300);
        assertFalse(Host.visibleText(orders).contains("西红柿"));
        Host.tap(orders, R.id.thirdRL);
        assertTrue(shows(orders, "西红柿\n已取消"));
    }

    @Test
    public void aNextPageThatFailedToLoadIsAskedForAgain() throws IOException {
        SourceDetailActivity detail = ShopTest.supply(ShopTest.store(ShopTest.sellerWithSupply(false)));
        Host.tap(detail, R.id.sourceDetailsOrders);
        String url = Host.nextStarted().getStringExtra("url");
        String page = Host.get(url);
        Map<String, String> form = ShopTest.form(page);
        form.put("amount", "20");
        // Eleven orders, so the list needs a second page.
        for (int i = 0; i < 11; i++) { // a page holds 10
            ShopTest.submit(url, page, form);
        }
        Host.signIn(ShopTest.sellerPhone);
        LoadMoreListView list = Host.start(MyOrderActivity.class, null).findViewById(R.id.noDo_list);
        // A page holds 10 orders; with the footer the count is 11, and 12 once the second page
        // arrives.
        assertTrue(Host.idleUntil(() -> list.getCount() == 10 + 1)); // and the list's footer
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the next page's request fail; the saved info is restored
        // before scrolling again.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd(list); // no network: the second page fails
        shadowOf(network).setActiveNetworkInfo(connected);
        scrollToEnd(list);
        assertTrue(Host.idleUntil(() -> list.getCount() == 11 + 1));
    }

    /**
     * Calls the list's scroll callbacks directly: a touch scroll, then first visible 1 with
     * count-1 visible rows, so the last visible row is the last one, e.g. 1+10 of 11.
     */
    private static void scrollToEnd(LoadMoreListView list) {
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 1, list.getCount() - 1, list.getCount());
    }

    @Test
    public void cpCardFromTheMeTabShowsTheCardTheMonthsTradesAndItsHelp() throws IOException {
        paidOrder();
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.my_card).isShown()));
        Host.tap(main, R.id.my_card);
        Activity card = Host.startNext();
        // 500 recharged minus the 40.40 paid leaves 459.60.
        assertTrue(Host.idleUntil(() -> text(card, R.id.total_amount).equals("459.60")));
        String id = SpUtil.getInstance().getDfsUserId();
        // "6228" followed by the user id zero-padded to 12 digits, e.g. id 42 gives
        // 6228000000000042.
        assertEquals(String.format("6228%012d", Long.parseLong(id)), text(card, R.id.card_number));
        assertEquals(SpUtil.getInstance().getDfsDisplayName(), text(card, R.id.card_owner));
        assertEquals("40", text(card, R.id.card_score)); // a point a yuan traded
        String month = Calendar.getInstance().get(Calendar.YEAR) + "年\n" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
        assertTrue(Host.idleUntil(() -> Host.visibleText(card).contains("柜台充值"))); // the month's rows come apart
        String shown = Host.visibleText(card);
        // (?s) lets .* span line breaks; the purchase row (-40.4) must come right before the
        // recharge row (+500.0).
        assertTrue(shown, shown.contains(month) && shown.matches("(?s).*\\d\\d-\\d\\d\n\\d\\d:\\d\\d\n采购\n-40.4元\n采购西红柿20斤\n"
                + "\\d\\d-\\d\\d\n\\d\\d:\\d\\d\n充值\n\\+500.0元\n柜台充值\n.*"));
        Host.tap(card, android.R.id.text1);
        Intent help = Host.nextStarted();
        assertEquals(H5Activity.class.getName(), help.getComponent().getClassName());
        assertTrue(Host.get(help.getStringExtra("url")).contains("<h1>出币卡帮助</h1>"));
    }

    @Test
    public void tradeDetailsOfAPaymentASaleAndAPurchase() throws IOException {
        paidOrder();
        String buyerName = SpUtil.getInstance().getDfsDisplayName();
        String buyerPhone = SpUtil.getInstance().getDfsMobilePhone();
        MyCPCardActivity card = Host.start(MyCPCardActivity.class, null);
        // Opens the recharge row; its detail shows the amount with a sign and a CZ-prefixed
        // number.
        TradeDetailActivity pay = trade(card, "充值");
        assertTrue(Host.idleUntil(() -> text(pay, R.id.totalAmount).equals("500.0元")));
        assertEquals("+500.0元", text(pay, R.id.trade_amount));
        assertTrue(text(pay, R.id.payNumber).matches("CZ\\d{8}\\d+"));
        assertEquals("交易成功", text(pay, R.id.operateStatus));

        TradeDetailActivity purchase = trade(card, "采购");
        assertTrue(Host.idleUntil(() -> text(purchase, R.id.total_amount).equals("40.4元")));
        assertEquals("用户" + ShopTest.sellerPhone.substring(7), text(purchase, R.id.payPeople));
        String shown = Host.visibleText(purchase);
        // The same purchase in kilograms: 20 jin is 10 kg at 4 yuan a kg, 40.0 of goods plus 0.40
        // fee gives 40.4.
        assertTrue(shown, shown.contains("番茄\n单价\n4元/公斤\n净重\n10公斤\n货款\n40.0元\n管理费\n0.40元\n合计支出\n40.4元")
                && shown.contains("卖家电话\n" + ShopTest.sellerPhone) && shown.contains("交易状态\n买家已支付"));

        Host.signIn(ShopTest.sellerPhone);
        TradeDetailActivity sale = trade(Host.start(MyCPCardActivity.class, null), "销售");
        // The seller's sale shows the 40.0 of goods without the buyer's fee.
        assertTrue(Host.idleUntil(() -> text(sale, R.id.payment).equals("40.0元")));
        assertEquals("+40.0元", text(sale, R.id.trade_amount));
        assertEquals(buyerName, text(sale, R.id.payPeople));
        assertEquals(buyerPhone, text(sale, R.id.telephone));
    }

    @Test
    public void aMonthWithNoTransactions() {
        String phone = AccountTest.newPhone();
        Host.signIn(phone);
        // A card with a zero recharge, so the month has no trades.
        cpCard(phone, 0);
        MyCPCardActivity card = Host.start(MyCPCardActivity.class, null);
        assertTrue(Host.idleUntil(() -> text(card, R.id.total_amount).equals("0.00")));
        assertEquals("0", text(card, R.id.card_score));
        Host.settle(300);
        // row with null matches any trade row; none is shown.
        assertNull(row(Host.findFirst(card, ListView.class), null));
        // The current month is followed by the "下月" button.
        assertTrue(Host.visibleText(card).contains((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月\n下月"));
    }

    /** The signed-in buyer orders 20 jin of the seller's 西红柿 (2 yuan a jin) on the page the supply detail opens. */
    private static String order(String seller) throws IOException {
        SourceDetailActivity detail = ShopTest.supply(ShopTest.store(seller));
        Host.tap(detail, R.id.sourceDetailsOrders);
        String url = Host.nextStarted().getStringExtra("url");
        String page = Host.get(url);
        Map<String, String> form = ShopTest.form(page);
        form.put("amount", "20");
        // The order number is taken from the page that the form submission returns.
        Matcher placed = Pattern.compile("订单号：(\\d+)").matcher(ShopTest.submit(url, page, form));
        assertTrue(placed.find());
        return placed.group(1);
    }

    /**
     * Seller and buyer hold CP cards, the buyer's with 500 yuan from the counter; the buyer orders 40 yuan of the
     * seller's 西红柿, the seller confirms (on another device), the buyer pays with the card on the order's page.
     */
    private static void paidOrder() throws IOException {
        String seller = ShopTest.sellerWithSupply(false);
        cpCard(ShopTest.sellerPhone, 0);
        cpCard(SpUtil.getInstance().getDfsMobilePhone(), 500);
        String order = order(seller);
        // The seller's ticket comes from the data object Host.newUser returns, and the
        // confirmation is posted with it.
        JsonObject login = JsonParser.parseString(Host.newUser(ShopTest.sellerPhone)).getAsJsonObject().getAsJsonObject("data");
        assertTrue(Host.post(HOST + "market-web/confirmOrder", "{\"userId\":\"" + seller + "\",\"ticket\":\""
                + login.get("ticket").getAsString() + "\",\"orderID\":\"" + order + "\"}").contains("\"success\":true"));
        SpUtil sp = SpUtil.getInstance();
        // The buyer's detail URL, built like the one the app opens, with an empty deviceToken.
        String url = NetworkApi.ORDER_DETAIL_BUYER + "?userId=" + sp.getDfsUserId() + "&orderId=" + order
                + "&deviceType=0&deviceToken=&ticket=" + sp.getDfsTicket();
        String page = Host.get(url);
        assertTrue(page, page.contains("管理费：0.40元"));
        // Paying 40 of goods plus 0.40 fee from the card.
        assertTrue(ShopTest.submit(url, page, ShopTest.form(page)).contains("已付40.40元"));
    }

    /** The market issues a CP card to the phone's user and books a recharge at its counter. */
    private static void cpCard(String phone, int recharge) {
        // Body carries the phone and the recharge amount; success must be true.
        assertTrue(Host.post(HOST + "standin/cpCard", "{\"phone\":\"" + phone + "\",\"amount\":" + recharge + "}")
                .contains("\"success\":true"));
    }

    /** The order list's first row is tapped: the detail page it opens (in the web view), for the page given. */
    private static String page(Activity orders, String detailPage) {
        // Taps the first visible row of the unhandled list; the URL must carry this user's id and
        // an order id.
        Host.tap(((ListView) orders.findViewById(R.id.noDo_list)).getChildAt(0));
        Intent web = Host.nextStarted();
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith(detailPage + "?userId=" + SpUtil.getInstance().getDfsUserId() + "&orderId="));
        return Host.get(url);
    }

    /** Taps the first row's accept or reject button and confirms the app's question. */
    private static void answer(Activity orders, int button) {
        // Taps the button in the first row, then the positive button of the confirm dialog.
        Host.tap(((ListView) orders.findViewById(R.id.noDo_list)).getChildAt(0).findViewById(button));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static boolean shows(Activity activity, String text) {
        return Host.idleUntil(() -> Host.visibleText(activity).contains(text));
    }

    private static String badge(MainActivity main) {
        BadgeView badge = Host.findFirst(main, BadgeView.class);
        // Empty when no badge exists or it is hidden, so a missing count compares equal to "".
        return badge == null || !badge.isShown() ? "" : badge.getText().toString();
    }

    /** Opens the trade of this type from the card's month. */
    private static TradeDetailActivity trade(Activity card, String type) {
        ListView list = Host.findFirst(card, ListView.class);
        // The card's list loads asynchronously, so this waits until a row of the type is present.
        assertTrue(Host.idleUntil(() -> row(list, type) != null));
        Host.tap(row(list, type));
        return (TradeDetailActivity) Host.startNext();
    }

    /** The card's row of a trade of this type (any type for null), or null. */
    private static View row(ListView list, String type) {
        // Only rows currently laid out are checked; children without show_way, such as month
        // headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView way = list.getChildAt(i).findViewById(R.id.show_way);
            if (way != null && (type == null || way.getText().toString().equals(type))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Text of the TextView with this id on the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
