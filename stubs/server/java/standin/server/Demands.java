// Part of the stand-in server (see StandInServer): purchase demands, quotations and pushed demands.
// A published demand is pushed to the sellers it matches: every other user with a supply on sale (status 0) of the
// same kind (the level-3 category, Catalog.upper). Each push is a row of that seller's purchase hall and a message in
// the seller's IM inbox; the server also stands for RongCloud's IM server, whose stand-in client (RongIM) fetches
// the inbox through /standin/im. A seller quotes once per push, with one of the seller's supplies on sale.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Demands {
    static final int PAGE_SIZE = 10;

    static final class Demand {
        final int id;
        final String owner;
        int categoryId;
        int amount;
        int unitId;
        String originAreaId = "";
        String originAreaName = "";
        String description = "";
        JsonArray specs = new JsonArray();
        List<String> pics = new ArrayList<>();
        long publishTime;
        long refreshTime;

        Demand(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    /** A demand pushed to a seller; quoted once the seller sends a price. */
    static final class Push {
        final int id;
        final int demandId;
        final String seller;
        int productId;
        String price;
        int priceType;
        String quotationDesc = "";
        long quotationTime;

        Push(int id, int demandId, String seller) {
            this.id = id;
            this.demandId = demandId;
            this.seller = seller;
        }

        boolean quoted() {
            return price != null;
        }
    }

    private final StandInServer server;
    final Map<Integer, Demand> demands = new LinkedHashMap<>();
    final Map<Integer, Push> pushes = new LinkedHashMap<>();
    /** user id -> IM messages not yet fetched by the user's IM client ({content, extra}) */
    final Map<String, List<Map<String, String>>> inbox = new HashMap<>();
    /** region code -> the code of the region it lies in (districts in cities, cities in provinces), from addr.json */
    private final Map<String, String> regionParents = new HashMap<>();

    Demands(StandInServer server) {
        this.server = server;
        try {
            for (JsonElement p : JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("src/main/assets/addr.json")), StandardCharsets.UTF_8)).getAsJsonArray()) {
                String province = code(p);
                regionParents.put(province, "");
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                    regionParents.put(code(c), province);
                    for (JsonElement d : c.getAsJsonObject().getAsJsonArray("district")) {
                        regionParents.put(code(d), code(c));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String code(JsonElement e) {
        return e.getAsJsonObject().get("code").getAsString();
    }

    void register() {
        server.api("releaseNeed", call -> {
            Accounts.User user = call.user();
            Demand d = new Demand(StandInServer.nextId(demands, 3001), user.id);
            d.categoryId = call.integer("category_id", -1);
            server.catalog.path(d.categoryId);
            d.amount = call.integer("amount", 0);
            if (d.amount <= 0) {
                throw new StandInServer.Failure("请输入采购数量");
            }
            d.unitId = call.integer("unit_id", 0);
            server.catalog.unit(d.unitId);
            if (call.has("originAreaId") && !call.text("originAreaId").equals("0")) {
                if (!regionParents.containsKey(call.text("originAreaId"))) {
                    throw new StandInServer.Failure("产地错误");
                }
                d.originAreaId = call.text("originAreaId");
            }
            d.originAreaName = call.text("originAreaName").trim();
            d.description = call.text("demand_desc");
            JsonElement specs = call.body.get("specList");
            d.specs = specs != null && specs.isJsonArray() ? specs.getAsJsonArray() : new JsonArray();
            // pictures: the app's publish screen sends none; other versions of it sent uploaded keys as releaseSource does
            for (String pic : call.text("pics").split(",")) {
                String key = pic.trim().replace(StandInServer.HOST + "/files/", "");
                if (!key.isEmpty()) {
                    if (!server.files.containsKey(key)) {
                        throw new StandInServer.Failure("图片未上传");
                    }
                    d.pics.add(key);
                }
            }
            d.publishTime = d.refreshTime = server.stamp();
            demands.put(d.id, d);
            push(d, user);
            call.message = "发布成功";
            return null;
        });
        server.api("myRequirementList", call -> {
            Accounts.User user = call.user();
            List<Demand> mine = new ArrayList<>();
            for (Demand d : demands.values()) {
                if (d.owner.equals(user.id)) {
                    mine.add(d);
                }
            }
            mine.sort(Comparator.comparingLong((Demand d) -> d.refreshTime).reversed());
            List<Object> list = new ArrayList<>();
            for (Demand d : mine) {
                JsonObject dto = new JsonObject();
                dto.addProperty("demandId", d.id);
                dto.addProperty("title", title(d));
                dto.addProperty("amount", d.amount);
                dto.addProperty("unitName", server.catalog.unit(d.unitId));
                dto.addProperty("relativeDateTime", Supplies.relative(d.refreshTime));
                dto.addProperty("isVip", user.isVip);
                dto.addProperty("status", 0);
                dto.addProperty("auditDesc", "");
                dto.addProperty("quotationCount", quotations(d).size());
                dto.addProperty("areaFullName", d.originAreaName);
                list.add(dto);
            }
            return page(list, call.integer("pageNum", 0), call.integer("pageSize", PAGE_SIZE));
        });
        server.api("refreshDemand", call -> {
            Demand d = own(call, call.user());
            d.refreshTime = server.stamp();
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("publishTime", Supplies.relative(d.refreshTime));
            return dto;
        });
        server.api("deleteDemand", call -> {
            Accounts.User user = call.user();
            Demand d = own(call, user);
            demands.remove(d.id);
            pushes.values().removeIf(p -> p.demandId == d.id);
            user.demandSolvedCount = solved(user);
            call.message = "删除成功";
            return null;
        });
        server.api("getDemandList", call -> {
            Accounts.User user = call.userOrNull();
            String area = call.text("originAreaId");
            int categoryId = call.integer("categoryId", 0);
            List<Push> mine = new ArrayList<>();
            for (Push p : pushes.values()) {
                Demand d = demands.get(p.demandId);
                if (user != null && p.seller.equals(user.id) && (area.isEmpty() || area.equals("0")
                        || within(d.originAreaId, area)) && (categoryId <= 0
                        || server.catalog.within(d.categoryId, categoryId))) {
                    mine.add(0, p);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Push p : mine) {
                Demand d = demands.get(p.demandId);
                JsonObject dto = new JsonObject();
                dto.addProperty("demandPushId", p.id);
                dto.addProperty("demandId", d.id);
                dto.addProperty("demandTitle", title(d));
                dto.addProperty("amount", amount(d));
                dto.addProperty("categoryName", server.catalog.name(d.categoryId));
                dto.addProperty("specValueDesc", server.catalog.describe(d.specs));
                dto.addProperty("originAreaName", d.originAreaName);
                dto.addProperty("status", p.quoted() ? 1 : 0);
                list.add(dto);
            }
            return page(list, call.integer("start", 0), PAGE_SIZE);
        });
        server.api("getDemandDetail", call -> {
            call.userOrNull();
            return detail(demand(call.integer("demand_id", 0)));
        });
        server.api("checkAuthority", call -> {
            Accounts.User user = call.user();
            Push p = push(call.integer("pushId", 0));
            Map<String, Object> dto = new LinkedHashMap<>();
            if (!p.seller.equals(user.id)) {
                dto.put("flag", 2);
                call.message = "报价权限不足：这条求购没有推送给您";
            } else if (p.quoted()) {
                dto.put("flag", 2);
                call.message = "您已经报过价了";
            } else if (onSale(user).isEmpty()) {
                dto.put("flag", 3);
                call.message = "您还没有上架的货源，发布货源后才能报价";
            } else {
                dto.put("flag", 1);
            }
            return dto;
        });
        server.api("getQuotationPrepareData", call -> {
            Accounts.User user = call.user();
            Push p = mine(call, user);
            Demand d = demands.get(p.demandId);
            Accounts.User buyer = server.accounts.byId(d.owner);
            JsonObject dto = new JsonObject();
            dto.addProperty("demandId", d.id);
            dto.addProperty("categoryName", server.catalog.name(d.categoryId));
            dto.addProperty("amount", String.valueOf(d.amount));
            dto.addProperty("unitName", server.catalog.unit(d.unitId));
            dto.addProperty("displayName", name(buyer));
            dto.addProperty("userAddress", address(buyer));
            dto.addProperty("demandDesc", d.description);
            JsonArray products = new JsonArray();
            for (Supplies.Product product : onSale(user)) {
                // supplies of the demand's kind first
                if (server.catalog.upper(product.categoryId) == server.catalog.upper(d.categoryId)) {
                    products.add(server.supplies.brief(product));
                }
            }
            for (Supplies.Product product : onSale(user)) {
                if (server.catalog.upper(product.categoryId) != server.catalog.upper(d.categoryId)) {
                    products.add(server.supplies.brief(product));
                }
            }
            dto.add("productList", products);
            return dto;
        });
        server.api("saveDemandQuotation", call -> {
            Accounts.User user = call.user();
            Push p = mine(call, user);
            if (p.quoted()) {
                throw new StandInServer.Failure("您已经报过价了");
            }
            Supplies.Product product = server.supplies.product(call.integer("productId", 0));
            if (!product.owner.equals(user.id) || product.status != 0) {
                throw new StandInServer.Failure("请选择您上架的货源");
            }
            double price = call.decimal("price", 0);
            if (price <= 0) {
                throw new StandInServer.Failure("请输入报价");
            }
            p.productId = product.id;
            p.price = Supplies.number(price);
            p.priceType = call.integer("priceType", 0);
            p.quotationDesc = call.text("quotationDesc");
            p.quotationTime = server.stamp();
            Accounts.User buyer = server.accounts.byId(demands.get(p.demandId).owner);
            buyer.demandSolvedCount = solved(buyer);
            call.message = "报价成功";
            return null;
        });
        server.api("getMyQuotation", call -> {
            Accounts.User user = call.user();
            int status = call.integer("status", 1);
            List<Object> list = new ArrayList<>();
            List<Push> mine = new ArrayList<>(pushes.values());
            mine.sort(Comparator.comparingLong((Push p) -> p.quotationTime).reversed());
            for (Push p : mine) {
                if (p.seller.equals(user.id) && (p.quoted() ? 1 : 0) == status) {
                    Demand d = demands.get(p.demandId);
                    JsonObject dto = new JsonObject();
                    dto.addProperty("demandId", d.id);
                    dto.addProperty("demandPushId", p.id);
                    dto.addProperty("categoryName", server.catalog.name(d.categoryId));
                    dto.addProperty("status", status);
                    dto.addProperty("price", p.price);
                    dto.addProperty("unitName", server.catalog.unit(d.unitId));
                    dto.addProperty("priceType", p.priceType);
                    dto.addProperty("amount", amount(d));
                    dto.addProperty("address", address(server.accounts.byId(d.owner)));
                    dto.addProperty("distance", "");
                    list.add(dto);
                }
            }
            return page(list, call.integer("pageNum", 0), call.integer("pageSize", PAGE_SIZE));
        });
        server.api("getDemandQuotationList", call -> {
            Demand d = own(call.integer("demandId", 0), call.user());
            List<Object> list = new ArrayList<>();
            for (Push p : quotations(d)) {
                Accounts.User bidder = server.accounts.byId(p.seller);
                JsonObject dto = new JsonObject();
                dto.addProperty("categoryName", server.catalog.name(d.categoryId));
                dto.addProperty("price", p.price);
                dto.addProperty("unitName", server.catalog.unit(d.unitId));
                dto.addProperty("priceType", p.priceType);
                dto.addProperty("bidderDisplayName", name(bidder));
                dto.addProperty("bidderAddress", address(bidder));
                dto.addProperty("distance", "");
                dto.addProperty("quotationDesc", p.quotationDesc);
                dto.addProperty("quotationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(p.quotationTime));
                dto.addProperty("bidderExUid", bidder.id);
                dto.addProperty("relProductId", p.productId);
                list.add(dto);
            }
            return page(list, call.integer("pageNum", 0), call.integer("pageSize", PAGE_SIZE));
        });
        // RongCloud's IM server: hands the connected client (known by its token) the messages waiting for its user
        server.standin("im", call -> {
            String token = call.text("token");
            for (Accounts.User u : server.accounts.users.values()) {
                if (token.equals(u.rongToken)) {
                    List<Map<String, String>> waiting = inbox.getOrDefault(u.id, new ArrayList<>());
                    inbox.remove(u.id);
                    return waiting;
                }
            }
            throw new StandInServer.Failure("token 无效");
        });
    }

    /** Pushes a new demand to the sellers it matches: a row in their purchase hall and an IM message each. */
    private void push(Demand d, Accounts.User buyer) {
        int kind = server.catalog.upper(d.categoryId);
        for (Accounts.User seller : server.accounts.users.values()) {
            boolean matches = false;
            for (Supplies.Product p : onSale(seller)) {
                matches |= server.catalog.upper(p.categoryId) == kind;
            }
            if (!matches || seller == buyer) {
                continue;
            }
            Push p = new Push(StandInServer.nextId(pushes, 5001), d.id, seller.id);
            pushes.put(p.id, p);
            // the push JSON the app reads from the TextMessage's extra (MainPresenter.getPushInfo)
            JsonObject extra = new JsonObject();
            extra.addProperty("demandPushId", p.id);
            extra.addProperty("demandId", d.id);
            extra.addProperty("displayName", name(buyer));
            extra.addProperty("userAddress", address(buyer));
            extra.addProperty("distance", "");
            extra.addProperty("categoryName", server.catalog.name(d.categoryId));
            extra.addProperty("amount", amount(d));
            extra.addProperty("demandDesc", d.description);
            Map<String, String> message = new LinkedHashMap<>();
            message.put("content", name(buyer) + " " + title(d) + " " + amount(d));
            message.put("extra", extra.toString());
            inbox.computeIfAbsent(seller.id, k -> new ArrayList<>()).add(message);
        }
    }

    private JsonObject detail(Demand d) {
        Accounts.User buyer = server.accounts.byId(d.owner);
        int upper = server.catalog.upper(d.categoryId);
        JsonObject dto = new JsonObject();
        dto.addProperty("userId", Integer.parseInt(buyer.id));
        dto.addProperty("demand_id", d.id);
        dto.addProperty("category_id", d.categoryId);
        dto.addProperty("upperCategoryId", upper);
        dto.addProperty("category1", server.catalog.name(upper));
        dto.addProperty("category2", upper == d.categoryId ? "" : server.catalog.name(d.categoryId));
        dto.addProperty("title", title(d));
        dto.addProperty("amount", d.amount);
        dto.addProperty("unit_id", d.unitId);
        dto.addProperty("unit_name", server.catalog.unit(d.unitId));
        dto.addProperty("publish_time", d.publishTime);
        dto.addProperty("update_time", d.refreshTime);
        dto.addProperty("relativeDateTime", Supplies.relative(d.refreshTime));
        dto.addProperty("user_name", buyer.phone);
        dto.addProperty("display_name", name(buyer));
        if (!buyer.districtCode.isEmpty()) {
            dto.addProperty("area_id", Integer.parseInt(buyer.districtCode));
        }
        dto.addProperty("area_name", area(buyer));
        dto.addProperty("detail_addr", buyer.addressInfo);
        dto.addProperty("demand_desc", d.description);
        dto.addProperty("originAreaId", d.originAreaId);
        dto.addProperty("originAreaName", d.originAreaName);
        JsonArray pics = new JsonArray();
        for (String key : d.pics) {
            pics.add(Accounts.url(key));
        }
        dto.add("pics", pics);
        dto.add("specList", d.specs);
        dto.add("categorySpecList", server.catalog.specs());
        return dto;
    }

    /** A list page as the app's ListContainerDto: pages counted from 0. */
    private static Map<String, Object> page(List<Object> all, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("isEnd", from + size >= all.size());
        dto.put("list", all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size)));
        return dto;
    }

    private Demand demand(int id) {
        Demand d = demands.get(id);
        if (d == null) {
            throw new StandInServer.Failure("求购不存在或已删除");
        }
        return d;
    }

    /** The demand the app's list rows name as productId, which must be the user's own. */
    private Demand own(Call call, Accounts.User user) {
        return own(call.integer("productId", 0), user);
    }

    private Demand own(int id, Accounts.User user) {
        Demand d = demand(id);
        if (!d.owner.equals(user.id)) {
            throw new StandInServer.Failure("只能操作自己发布的求购");
        }
        return d;
    }

    private Push push(int id) {
        Push p = pushes.get(id);
        if (p == null) {
            throw new StandInServer.Failure("求购不存在或已删除");
        }
        return p;
    }

    /** The push a quotation screen names (pushId), which must be addressed to the user. */
    private Push mine(Call call, Accounts.User user) {
        Push p = push(call.integer("pushId", 0));
        if (!p.seller.equals(user.id)) {
            throw new StandInServer.Failure("报价权限不足：这条求购没有推送给您");
        }
        return p;
    }

    private List<Push> quotations(Demand d) {
        List<Push> quoted = new ArrayList<>();
        for (Push p : pushes.values()) {
            if (p.demandId == d.id && p.quoted()) {
                quoted.add(p);
            }
        }
        quoted.sort(Comparator.comparingLong((Push p) -> p.quotationTime).reversed());
        return quoted;
    }

    /** How many of the user's demands have had a quotation (the Me tab's badge). */
    private int solved(Accounts.User user) {
        int count = 0;
        for (Demand d : demands.values()) {
            if (d.owner.equals(user.id) && !quotations(d).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    private List<Supplies.Product> onSale(Accounts.User user) {
        List<Supplies.Product> list = new ArrayList<>();
        for (Supplies.Product p : server.supplies.products.values()) {
            if (p.owner.equals(user.id) && p.status == 0) {
                list.add(p);
            }
        }
        return list;
    }

    /** Whether a demand's origin lies in a region (or is it); a demand without an origin lies in none. */
    private boolean within(String origin, String region) {
        for (String code = origin; code != null && !code.isEmpty(); code = regionParents.get(code)) {
            if (code.equals(region)) {
                return true;
            }
        }
        return false;
    }

    private String title(Demand d) {
        return "求购" + server.catalog.name(d.categoryId);
    }

    private String amount(Demand d) {
        return d.amount + server.catalog.unit(d.unitId);
    }

    private static String name(Accounts.User user) {
        return user.realName.isEmpty() ? user.phone : user.realName;
    }

    private String area(Accounts.User user) {
        if (user.districtCode.isEmpty()) {
            return "";
        }
        String[] names = server.accounts.districtNames(user.districtCode);
        return names[0] + names[1] + names[2];
    }

    private String address(Accounts.User user) {
        return area(user) + user.addressInfo;
    }
}
