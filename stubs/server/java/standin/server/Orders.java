// Part of the stand-in server (see StandInServer): orders, the CP card and trade details.
// Orders are placed on the order page (Shops) and kept here. The seller confirms (5) or rejects (45) a new
// order (0) in the app; the buyer pays a confirmed order with the CP card on the order's web page (10). The CP card is
// issued at the market, outside the app (/standin/cpCard, which also books the counter's recharges and withdrawals).
// A card's transactions are computed: its recharges and withdrawals, and the paid orders of its holder (a sale for
// the seller, a purchase with the market's management fee for the buyer); its balance and points follow from them.
package standin.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Orders {
    /** The status codes of the app's OrderFragment.getTextOfStatus. */
    static final int ORDERED = 0;
    static final int CONFIRMED = 5;
    static final int PAID = 10;
    static final int DONE = 40;
    static final int CANCELLED = 45;
    static final Map<Integer, String> STATUS = new LinkedHashMap<>();

    static {
        String[] texts = {"已下单", "已确认", "买家已支付", "已验单", "已汇定金", "已发货", "已收货", "已汇尾款", "已完成", "已取消"};
        for (int i = 0; i < texts.length; i++) {
            STATUS.put(i * 5, texts[i]);
        }
    }

    static final int PAGE_SIZE = 10;
    /** The market's management fee on a purchase paid with the CP card, a share of the goods' payment. */
    static final BigDecimal COMMISSION = new BigDecimal("0.01");
    /** Trade types: indexes of the app's R.array.trade_type (TradeDetailPresenter: 1/2/8 payments, 5 sale, 6 purchase). */
    static final int RECHARGE = 1;
    static final int WITHDRAW = 2;
    static final int SALE = 5;
    static final int PURCHASE = 6;
    /** kilograms in one of the order's unit (the trade details weigh in 公斤); other units count as they are */
    private static final Map<String, BigDecimal> KILOGRAMS = Map.of("吨", new BigDecimal(1000), "公斤", BigDecimal.ONE,
            "斤", new BigDecimal("0.5"));

    /** An order a buyer placed for a supply; what OrderSimpleInfoDto and OrderDto show. */
    static final class Order {
        final int id;
        final String buyer;
        final String seller;
        final int product;
        final String title;
        final int categoryId;
        final String thumb;
        /** yuan a unit */
        final double price;
        final int amount;
        final String unit;
        /** other costs in yuan */
        int incidentals;
        int status = ORDERED;
        final String receiver;
        final String address;
        final long placed = System.currentTimeMillis();
        /** when the buyer paid with the CP card, 0 before */
        long paid;
        /** the last change, epoch ms */
        long time = placed;

        Order(int id, String buyer, Supplies.Product product, String unit, double price, int amount,
              String receiver, String address) {
            this.id = id;
            this.buyer = buyer;
            this.seller = product.owner;
            this.product = product.id;
            this.title = product.title;
            this.categoryId = product.categoryId;
            this.thumb = product.pics.isEmpty() ? "" : Accounts.url(product.pics.get(0)) + "-small";
            this.unit = unit;
            this.price = price;
            this.amount = amount;
            this.receiver = receiver;
            this.address = address;
        }

        BigDecimal goods() {
            return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(amount)).add(BigDecimal.valueOf(incidentals));
        }

        BigDecimal commission() {
            return goods().multiply(COMMISSION).setScale(2, RoundingMode.HALF_UP);
        }
    }

    /** A CP card: its number and the recharges (+) and withdrawals (-) booked at the market's counter. */
    static final class Card {
        final String number;
        final List<Trade> payments = new ArrayList<>();

        Card(String number) {
            this.number = number;
        }
    }

    /** One line of a card's running account. */
    static final class Trade {
        final String id;
        final int type;
        /** yuan, spending below 0 */
        final BigDecimal amount;
        final long time;
        final String desc;
        final Order order;

        Trade(String id, int type, BigDecimal amount, long time, String desc, Order order) {
            this.id = id;
            this.type = type;
            this.amount = amount;
            this.time = time;
            this.desc = desc;
            this.order = order;
        }
    }

    private final StandInServer server;
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** user id -> CP card */
    final Map<String, Card> cards = new LinkedHashMap<>();
    private int payments;

    Orders(StandInServer server) {
        this.server = server;
    }

    /** Keeps a new order under the next number. */
    Order place(String buyer, Supplies.Product product, double price, int amount, String receiver, String address) {
        Order order = new Order(5001 + orders.size(), buyer, product, server.catalog.unit(product.unitId), price,
                amount, receiver, address);
        orders.put(order.id, order);
        return order;
    }

    void register() {
        server.api("getOrderList", call -> {
            Accounts.User user = call.user();
            boolean selling = call.integer("type", 0) == 0;
            int tab = call.integer("status", 0);
            List<Order> mine = new ArrayList<>();
            for (Order o : orders.values()) {
                if ((selling ? o.seller : o.buyer).equals(user.id) && tab(o.status) == tab) {
                    mine.add(0, o);
                }
            }
            List<Object> list = new ArrayList<>();
            int start = call.integer("start", 0) * PAGE_SIZE;
            for (Order o : mine.subList(Math.min(start, mine.size()), Math.min(start + PAGE_SIZE, mine.size()))) {
                Map<String, Object> dto = new LinkedHashMap<>();
                dto.put("order_id", String.valueOf(o.id));
                dto.put("target_name", o.title);
                dto.put("status", o.status);
                dto.put("address", o.address);
                dto.put("price", o.price);
                dto.put("amount", o.amount);
                dto.put("unit_name", o.unit);
                dto.put("incidentals", o.incidentals);
                dto.put("thumb", o.thumb);
                list.add(dto);
            }
            return page(list, start + PAGE_SIZE >= mine.size());
        });
        server.api("getOrderNumByType", call -> {
            Accounts.User user = call.user();
            int[] counts = new int[4];
            for (Order o : orders.values()) {
                int i = o.seller.equals(user.id) ? 0 : o.buyer.equals(user.id) ? 2 : -1;
                if (i >= 0 && tab(o.status) < 2) {
                    counts[i + tab(o.status)]++;
                }
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("suspendedSupplyOrder", counts[0]);
            dto.put("processingSupplyOrder", counts[1]);
            dto.put("suspendedPurchaseOrder", counts[2]);
            dto.put("processingPurchaseOrder", counts[3]);
            return dto;
        });
        server.api("confirmOrder", call -> answer(call, CONFIRMED));
        server.api("rejectOrder", call -> answer(call, CANCELLED));
        server.page("orderDetailSeller.html", query -> detailPage(query, true));
        server.page("orderDetailBuyer.html", query -> detailPage(query, false));
        server.page("orderPaid.html", this::pay);

        server.api("accountCardDetail", call -> {
            Accounts.User user = call.user();
            Card card = card(user);
            BigDecimal traded = BigDecimal.ZERO;
            for (Trade t : trades(user)) {
                if (t.order != null) {
                    traded = traded.add(t.order.goods());
                }
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("amount", money(balance(user)));
            dto.put("cardNO", card.number);
            dto.put("integral", traded.setScale(0, RoundingMode.DOWN).toPlainString()); // a point a yuan traded
            dto.put("displayName", name(user));
            return dto;
        });
        server.api("accountRunningList", call -> {
            Accounts.User user = call.user();
            card(user);
            String month = call.required("yearMonth", "请选择月份");
            List<Trade> inMonth = new ArrayList<>();
            for (Trade t : trades(user)) {
                if (format("yyyy-MM", t.time).equals(month)) {
                    inMonth.add(t);
                }
            }
            inMonth.sort(Comparator.comparingLong((Trade t) -> t.time).reversed());
            int start = call.integer("start", 0) * PAGE_SIZE;
            List<Object> list = new ArrayList<>();
            for (Trade t : inMonth.subList(Math.min(start, inMonth.size()), Math.min(start + PAGE_SIZE, inMonth.size()))) {
                Map<String, Object> dto = new LinkedHashMap<>();
                dto.put("tradeId", t.id);
                dto.put("tradeType", t.type);
                dto.put("amount", t.amount.doubleValue());
                dto.put("tradeDate", format("MM-dd", t.time));
                dto.put("tradeTime", format("HH:mm", t.time));
                dto.put("tradeDesc", t.desc);
                list.add(dto);
            }
            return page(list, start + PAGE_SIZE >= inMonth.size());
        });
        server.api("getTradeDetail", call -> {
            Accounts.User user = call.user();
            card(user);
            for (Trade t : trades(user)) {
                if (t.id.equals(call.text("tradeId")) && t.type == call.integer("tradeType", -1)) {
                    return t.order == null ? payDetail(t, user) : tradeDetail(t);
                }
            }
            throw new StandInServer.Failure("交易记录不存在");
        });
        // how a test issues a CP card (it is issued at the market) and books the counter's recharge (+) or withdrawal (-)
        server.standin("cpCard", call -> {
            Accounts.User user = server.accounts.named(call);
            user.isCpUser = 1;
            Card card = cards.computeIfAbsent(user.id, id -> new Card(String.format("6228%012d", Long.parseLong(id))));
            BigDecimal amount = new BigDecimal(call.has("amount") ? call.text("amount") : "0");
            if (amount.signum() < 0 && balance(user).add(amount).signum() < 0) {
                throw new StandInServer.Failure("余额不足");
            }
            if (amount.signum() != 0) {
                int type = amount.signum() > 0 ? RECHARGE : WITHDRAW;
                card.payments.add(new Trade(String.valueOf(++payments), type, amount, System.currentTimeMillis(),
                        type == RECHARGE ? "柜台充值" : "柜台提现", null));
            }
            return card.number;
        });
    }

    /** The list tab an order shows under: 0 new, 1 in progress, 2 finished (done or cancelled). */
    private static int tab(int status) {
        return status == ORDERED ? 0 : status < DONE ? 1 : 2;
    }

    private static Map<String, Object> page(List<Object> list, boolean end) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("isEnd", end);
        dto.put("list", list);
        return dto;
    }

    /** The seller confirms or rejects a new order of theirs. */
    private Object answer(Call call, int status) {
        Accounts.User user = call.user();
        Order o = orders.get(call.integer("orderID", 0));
        if (o == null) {
            throw new StandInServer.Failure("订单不存在");
        }
        if (!o.seller.equals(user.id)) {
            throw new StandInServer.Failure("只能处理自己的供货单");
        }
        if (o.status != ORDERED) {
            throw new StandInServer.Failure("订单已" + STATUS.get(o.status));
        }
        o.status = status;
        o.time = System.currentTimeMillis();
        return null;
    }

    /** The order's page for its seller or its buyer (the app's ORDER_DETAIL_SELLER / _BUYER); the buyer may pay. */
    private String detailPage(Map<String, String> query, boolean seller) {
        synchronized (server) {
            Order o = own(query, seller);
            if (o == null) {
                return html("订单详情", "<p>订单不存在或无权查看</p>");
            }
            Accounts.User buyer = server.accounts.byId(o.buyer);
            Accounts.User sellerUser = server.accounts.byId(o.seller);
            StringBuilder body = new StringBuilder("<h3>" + esc(o.title) + "</h3>")
                    .append("<p>订单号：").append(o.id).append("</p>")
                    .append("<p>状态：").append(STATUS.get(o.status)).append("</p>")
                    .append("<p>单价：").append(Supplies.number(o.price)).append("元/").append(esc(o.unit)).append("</p>")
                    .append("<p>数量：").append(o.amount).append(esc(o.unit)).append("</p>")
                    .append("<p>其他费用：").append(o.incidentals).append("元</p>")
                    .append("<p>合计：").append(money(o.goods())).append("元</p>")
                    .append("<p>").append(seller ? "买家：" + esc(name(buyer)) + "　" + esc(buyer.contactPhone)
                            : "卖家：" + esc(name(sellerUser)) + "　" + esc(sellerUser.contactPhone)).append("</p>")
                    .append("<p>收货人：").append(esc(o.receiver)).append("　").append(esc(o.address)).append("</p>")
                    .append("<p>下单时间：").append(format("yyyy-MM-dd HH:mm", o.placed)).append("</p>");
            if (!seller && o.status == CONFIRMED) {
                if (cards.containsKey(o.buyer)) {
                    body.append("<form action=\"orderPaid.html\" method=\"get\">");
                    for (String field : new String[]{"userId", "ticket", "orderId"}) {
                        body.append("<input type=\"hidden\" name=\"").append(field).append("\" value=\"")
                                .append(esc(query.getOrDefault(field, ""))).append("\">");
                    }
                    body.append("<p>管理费：").append(money(o.commission())).append("元</p>")
                            .append("<button type=\"submit\">出币卡付款 ")
                            .append(money(o.goods().add(o.commission()))).append("元</button></form>");
                } else {
                    body.append("<p>请到市场办理出币卡后付款</p>");
                }
            }
            return html("订单详情", body.toString());
        }
    }

    /** The buyer's payment form: the card pays goods and fee, the order is paid. */
    private String pay(Map<String, String> query) {
        synchronized (server) {
            Order o = own(query, false);
            String error = null;
            if (o == null) {
                error = "订单不存在或无权查看";
            } else if (o.status != CONFIRMED) {
                error = "订单" + STATUS.get(o.status) + "，不能付款";
            } else if (!cards.containsKey(o.buyer)) {
                error = "请到市场办理出币卡后付款";
            } else if (balance(server.accounts.byId(o.buyer)).compareTo(o.goods().add(o.commission())) < 0) {
                error = "出币卡余额不足";
            }
            if (error != null) {
                return html("付款", "<p class=\"error\">" + esc(error) + "</p>");
            }
            o.status = PAID;
            o.paid = o.time = System.currentTimeMillis();
            return html("付款成功", "<h3>付款成功</h3><p>订单号：" + o.id + "</p><p>已付"
                    + money(o.goods().add(o.commission())) + "元（含管理费" + money(o.commission())
                    + "元）</p>");
        }
    }

    /** The order of the page's query when the ticket is its seller's (or buyer's), else null. */
    private Order own(Map<String, String> query, boolean seller) {
        Accounts.User user = server.accounts.byTicket(query.getOrDefault("ticket", ""));
        Order o;
        try {
            o = orders.get(Integer.parseInt(query.getOrDefault("orderId", "")));
        } catch (NumberFormatException e) {
            return null;
        }
        return user == null || o == null || !user.id.equals(query.get("userId"))
                || !(seller ? o.seller : o.buyer).equals(user.id) ? null : o;
    }

    private Card card(Accounts.User user) {
        Card card = cards.get(user.id);
        if (card == null) {
            throw new StandInServer.Failure("您还没有出币卡");
        }
        return card;
    }

    /** The holder's running account: the counter's payments and the paid orders they sold or bought. */
    private List<Trade> trades(Accounts.User user) {
        List<Trade> trades = new ArrayList<>(cards.get(user.id).payments);
        for (Order o : orders.values()) {
            if (o.paid == 0) {
                continue;
            }
            if (o.seller.equals(user.id)) {
                trades.add(new Trade(String.valueOf(o.id), SALE, o.goods(), o.paid,
                        "出售" + o.title + o.amount + o.unit, o));
            } else if (o.buyer.equals(user.id)) {
                trades.add(new Trade(String.valueOf(o.id), PURCHASE, o.goods().add(o.commission()).negate(), o.paid,
                        "采购" + o.title + o.amount + o.unit, o));
            }
        }
        return trades;
    }

    private BigDecimal balance(Accounts.User user) {
        BigDecimal balance = BigDecimal.ZERO;
        for (Trade t : trades(user)) {
            balance = balance.add(t.amount);
        }
        return balance;
    }

    /** PayDto: a recharge or withdrawal at the counter. */
    private Map<String, Object> payDetail(Trade t, Accounts.User user) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("billNo", (t.type == RECHARGE ? "CZ" : "TX") + format("yyyyMMdd", t.time) + t.id);
        dto.put("createTime", t.time);
        dto.put("operatorName", name(user));
        dto.put("statusDesc", "交易成功");
        dto.put("amount", t.amount.abs().doubleValue());
        return dto;
    }

    /** SailDto: the paid order as a sale or a purchase, weighed in 公斤. */
    private Map<String, Object> tradeDetail(Trade t) {
        Order o = t.order;
        Accounts.User buyer = server.accounts.byId(o.buyer);
        Accounts.User seller = server.accounts.byId(o.seller);
        BigDecimal kilograms = KILOGRAMS.getOrDefault(o.unit, BigDecimal.ONE);
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("categoryName", server.catalog.name(o.categoryId));
        dto.put("createTime", o.paid);
        dto.put("operatorName", name(buyer));
        dto.put("amount", o.goods().doubleValue());
        dto.put("commision", o.commission().toPlainString());
        dto.put("buyUserName", name(buyer));
        dto.put("saleUserName", name(seller));
        dto.put("price", BigDecimal.valueOf(o.price).divide(kilograms, 2, RoundingMode.HALF_UP).stripTrailingZeros()
                .toPlainString());
        dto.put("billNo", "DD" + format("yyyyMMdd", o.placed) + o.id);
        dto.put("netWegiht", BigDecimal.valueOf(o.amount).multiply(kilograms).stripTrailingZeros().toPlainString());
        dto.put("statusDesc", STATUS.get(o.status));
        dto.put("buyerPhoneNumber", buyer.contactPhone);
        dto.put("sellerPhoneNumber", seller.contactPhone);
        dto.put("attritionRate", 0);
        return dto;
    }

    private static String money(BigDecimal yuan) {
        return yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static String name(Accounts.User user) {
        return user.realName.isEmpty() ? user.phone : user.realName;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body
                + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
