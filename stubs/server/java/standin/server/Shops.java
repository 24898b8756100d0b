// Part of the stand-in server (see StandInServer): stores, brokers and the order page.
// Every user has a store (made when first asked for) whose name, introduction and pictures the owner edits; the
// store page lists the owner's latest supplies and the orders placed for them. The broker buttons leave a request
// for the service staff. The order page (placeOrder.html) is a plain form whose submission (a GET to
// orderPlaced.html, as the web view sends it) places the order in Orders. goodsSourceDetail.html shows a supply.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Shops {
    static final int SHOP_ORDERS = 10;

    static final class Shop {
        final int id;
        final String owner;
        String name = "";
        String description = "";
        List<String> pics = new ArrayList<>();

        Shop(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final StandInServer server;
    /** owner's user id -> store */
    final Map<String, Shop> shops = new LinkedHashMap<>();
    /** "caller target product" of each call through the service line, and each free broker match asked for */
    final List<String> brokerCalls = new ArrayList<>();
    final List<String> brokerMatches = new ArrayList<>();

    Shops(StandInServer server) {
        this.server = server;
    }

    Shop shop(String owner) {
        return shops.computeIfAbsent(owner, id -> new Shop(301 + shops.size(), id));
    }

    /** The store name a supply detail shows under its seller, "" before the owner named the store. */
    String shopName(String owner) {
        Shop shop = shops.get(owner);
        return shop == null ? "" : shop.name;
    }

    void register() {
        server.api("findUserShop", call -> {
            call.userOrNull();
            Accounts.User owner = server.accounts.byId(call.required("shopOwnerId", "用户不存在"));
            return detail(shop(owner.id), owner, call.integer("productPageSize", 5));
        });
        server.api("editShop", call -> {
            Shop shop = shop(call.user().id);
            if (call.has("shopId") && call.integer("shopId", 0) != shop.id) {
                throw new StandInServer.Failure("只能修改自己的店铺");
            }
            String name = call.required("shopName", "请输入店铺名称");
            List<String> pics = new ArrayList<>();
            for (String pic : call.text("shopPics").split(",")) {
                String key = pic.trim().replace(StandInServer.HOST + "/files/", "");
                if (!key.isEmpty()) {
                    if (!server.files.containsKey(key)) {
                        throw new StandInServer.Failure("图片未上传");
                    }
                    pics.add(key);
                }
            }
            shop.name = name;
            shop.description = call.text("shopDescription");
            shop.pics = pics;
            call.message = "修改成功";
            return null;
        });
        server.api("connectBroker", call -> {
            Accounts.User user = call.user();
            Supplies.Product p = server.supplies.product(call.integer("productId", 0));
            if (server.accounts.byId(p.owner).isVip != 1) {
                throw new StandInServer.Failure("该货源暂不提供经纪人撮合");
            }
            brokerMatches.add(user.id + " " + p.owner + " " + p.id);
            return null;
        });
        server.api("callBroker", call -> {
            Accounts.User user = call.user();
            Accounts.User target = server.accounts.byId(call.required("targetId", "用户不存在"));
            String about = call.has("productId") ? String.valueOf(server.supplies.product(call.integer("productId", 0)).id)
                    : call.text("demandId");
            brokerCalls.add(user.id + " " + target.id + " " + about);
            return null;
        });
        server.page("placeOrder.html", query -> orderPage(query, null));
        server.page("orderPlaced.html", query -> {
            synchronized (server) {
                return placeOrder(query);
            }
        });
        server.page("goodsSourceDetail.html", query -> {
            Supplies.Product p = server.supplies.products.get(integer(query.get("product_id")));
            if (p == null) {
                return html("货源详情", "<p>货源不存在或已删除</p>");
            }
            StringBuilder body = new StringBuilder("<h3>" + esc(p.title) + "</h3><p>" + esc(server.supplies.price(p))
                    + "</p><p>卖家：" + esc(name(server.accounts.byId(p.owner))) + "</p><p>" + esc(p.description) + "</p>");
            for (String pic : p.pics) {
                body.append("<img src=\"").append(esc(Accounts.url(pic))).append("-mid\" width=\"100%\">");
            }
            return html("货源详情", body.toString());
        });
    }

    /** The store as the app's ShopDetailDto. */
    private Map<String, Object> detail(Shop shop, Accounts.User owner, int products) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("shopId", shop.id);
        dto.put("shopName", shop.name);
        dto.put("shopDescription", shop.description);
        List<String> pics = new ArrayList<>();
        for (String key : shop.pics) {
            pics.add(Accounts.url(key));
        }
        dto.put("shopPics", pics);
        dto.put("ownerId", Integer.parseInt(owner.id));
        dto.put("ownerName", name(owner));
        dto.put("ownerPhoneNumber", owner.contactPhone);
        dto.put("ownerPic", Accounts.url(owner.avatar));
        String place = "";
        if (!owner.districtCode.isEmpty()) {
            place = String.join("", server.accounts.districtNames(owner.districtCode));
        }
        dto.put("ownerAddress", place + owner.addressInfo);
        dto.put("isVIP", owner.isVip);
        dto.put("isCpUser", owner.isCpUser);
        dto.put("isSportAuthen", owner.isSpotAuthen);
        dto.put("isCorpAuthen", Integer.parseInt(owner.corpAuthenStatus));
        dto.put("isPersonAuthen", Integer.parseInt(owner.personAuthenStatus));
        List<Supplies.Product> mine = new ArrayList<>();
        for (Supplies.Product p : server.supplies.products.values()) {
            if (p.owner.equals(owner.id) && p.status == 0) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparingLong((Supplies.Product p) -> p.refreshTime).reversed());
        List<Object> briefs = new ArrayList<>();
        for (Supplies.Product p : mine.subList(0, Math.min(mine.size(), Math.max(0, products)))) {
            briefs.add(server.supplies.brief(p));
        }
        dto.put("productBriefs", briefs);
        List<Orders.Order> sold = new ArrayList<>();
        for (Orders.Order o : server.orders.orders.values()) {
            if (o.seller.equals(owner.id) && o.status != Orders.CANCELLED) {
                sold.add(0, o);
            }
        }
        List<Object> orders = new ArrayList<>();
        for (Orders.Order o : sold.subList(0, Math.min(sold.size(), SHOP_ORDERS))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", o.title);
            item.put("update_time", String.valueOf(o.time));
            item.put("amount", String.valueOf(o.amount));
            item.put("unit_name", o.unit);
            orders.add(item);
        }
        dto.put("orders", orders);
        return dto;
    }

    /** The order form for the supply in the query (the app's SourceDetailActivity.placeOrder), with an error if any. */
    private String orderPage(Map<String, String> query, String error) {
        Supplies.Product p = server.supplies.products.get(integer(query.get("product_id")));
        if (p == null) {
            return html("立即下单", "<p>货源不存在或已删除</p>");
        }
        String unit = server.catalog.unit(p.unitId);
        StringBuilder form = new StringBuilder("<h3>" + esc(p.title) + "</h3>")
                .append("<p>卖家：").append(esc(query.getOrDefault("seller", ""))).append("　货源地：")
                .append(esc(query.getOrDefault("goodsSourceLocation", ""))).append("</p>")
                .append("<p>报价：").append(esc(server.supplies.price(p))).append("</p>");
        if (error != null) {
            form.append("<p class=\"error\">").append(esc(error)).append("</p>");
        }
        form.append("<form action=\"orderPlaced.html\" method=\"get\">");
        for (String hidden : new String[]{"userId", "ticket", "deviceType", "deviceToken", "product_id", "seller",
                "goodsSourceLocation"}) {
            form.append(input("hidden", hidden, "", query.getOrDefault(hidden, "")));
        }
        form.append(input("number", "price", "单价（元/" + unit + "）",
                query.getOrDefault("price", Supplies.number(p.priceMin))));
        form.append(input("number", "amount", "数量（" + unit + "）", query.getOrDefault("amount", "")));
        form.append(input("text", "reveiverName", "收货人", query.getOrDefault("reveiverName", "")));
        form.append(input("text", "reveiverAddress", "收货地址", query.getOrDefault("reveiverAddress", "")));
        form.append("<button type=\"submit\">提交订单</button></form>");
        return html("立即下单", form.toString());
    }

    /** The form's submission: places the order and confirms it, or shows the form again with what is wrong. */
    private String placeOrder(Map<String, String> query) {
        Accounts.User buyer = server.accounts.byTicket(query.getOrDefault("ticket", ""));
        Supplies.Product p = server.supplies.products.get(integer(query.get("product_id")));
        double price = decimal(query.get("price"));
        int amount = integer(query.get("amount"));
        String receiver = query.getOrDefault("reveiverName", "").trim();
        String address = query.getOrDefault("reveiverAddress", "").trim();
        String error = null;
        if (buyer == null || !buyer.id.equals(query.get("userId"))) {
            error = "登录已失效，请重新登录";
        } else if (p == null) {
            error = "货源不存在或已删除";
        } else if (p.owner.equals(buyer.id)) {
            error = "不能购买自己的货源";
        } else if (price < p.priceMin || price > p.priceMax) {
            error = "单价须在" + Supplies.number(p.priceMin) + "至" + Supplies.number(p.priceMax) + "元之间";
        } else if (amount <= 0) {
            error = "请输入数量";
        } else if (p.supplyAmount > 0 && amount > p.supplyAmount) {
            error = "数量超过供货量" + Supplies.number(p.supplyAmount);
        } else if (receiver.isEmpty() || address.isEmpty()) {
            error = "请填写收货人和收货地址";
        }
        if (error != null) {
            return orderPage(query, error);
        }
        Orders.Order order = server.orders.place(buyer.id, p, price, amount, receiver, address);
        return html("下单成功", "<h3>下单成功</h3><p>订单号：" + order.id + "</p><p>" + esc(order.title) + "　"
                + order.amount + esc(order.unit) + "　" + Supplies.number(order.price * order.amount) + "元</p><p>收货人："
                + esc(receiver) + "　" + esc(address) + "</p><p>请等待卖家确认</p>");
    }

    private static String name(Accounts.User user) {
        return user.realName.isEmpty() ? user.phone : user.realName;
    }

    private static int integer(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String input(String type, String name, String label, String value) {
        String field = "<input type=\"" + type + "\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
        return label.isEmpty() ? field : "<p><label>" + esc(label) + field + "</label></p>";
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
