// Part of the stand-in server (see StandInServer): publishing a supply, my supplies, supply detail data.
// A product keeps what the publish screen sends; its place is its owner's address. brief() and detail() give the app's
// MyPublishProductDto and SourceDetailDto for the other modules that list and show supplies.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Supplies {
    /** SMS a member (isVip) may send to contacts about new supplies; others have none. */
    static final int MEMBER_SMS_QUOTA = 50;
    static final int PAGE_SIZE = 10;

    static final class Product {
        final int id;
        final String owner;
        int categoryId;
        String title;
        String description = "";
        double priceMin;
        double priceMax;
        int priceType;
        long dateStart;
        long dateEnd;
        int unitId;
        JsonArray specs = new JsonArray();
        List<String> pics = new ArrayList<>();
        double supplyAmount;
        /** 0 shown, 1 refused by the audit (auditDesc says why) */
        int status;
        String auditDesc = "";
        long publishTime;
        long refreshTime;
        /** "name mobile" of each contact told by SMS */
        final List<String> linkmen = new ArrayList<>();

        Product(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final StandInServer server;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    /** user id -> SMS sent about supplies */
    final Map<String, Integer> smsSent = new HashMap<>();

    Supplies(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.api("getPublishInitInfo", call -> {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("remainingTotalCount", smsLeft(call.user()));
            return dto;
        });
        server.api("categorySpec/", call -> {
            call.user();
            try {
                server.catalog.path(Integer.parseInt(call.pathArgument()));
            } catch (NumberFormatException e) {
                throw new StandInServer.Failure("品类不存在");
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("list", server.catalog.specs());
            return dto;
        });
        server.api("releaseSource", call -> {
            Accounts.User user = call.user();
            Product p = new Product(StandInServer.nextId(products, 1001), user.id);
            fill(p, call, user);
            p.publishTime = p.refreshTime = server.stamp();
            products.put(p.id, p);
            call.message = "发布成功";
            return null;
        });
        server.api("modifyProduct", call -> {
            Accounts.User user = call.user();
            Product p = own(call, "productId", user);
            fill(p, call, user);
            p.status = 0;
            p.auditDesc = "";
            call.message = "修改成功";
            return null;
        });
        server.api("getMyProductList", call -> {
            call.user();
            String target = call.required("targetID", "用户不存在");
            server.accounts.byId(target);
            List<Product> mine = new ArrayList<>();
            for (Product p : products.values()) {
                if (p.owner.equals(target)) {
                    mine.add(p);
                }
            }
            mine.sort(Comparator.comparingLong((Product p) -> p.refreshTime).reversed());
            int from = Math.max(0, call.integer("start", 0)) * PAGE_SIZE;
            List<Object> list = new ArrayList<>();
            for (int i = from; i < Math.min(mine.size(), from + PAGE_SIZE); i++) {
                list.add(brief(mine.get(i)));
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("isEnd", from + PAGE_SIZE >= mine.size());
            dto.put("list", list);
            return dto;
        });
        server.api("refreshProduct", call -> {
            Product p = own(call, "productId", call.user());
            p.refreshTime = server.stamp();
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("publishTime", relative(p.refreshTime));
            return dto;
        });
        server.api("deleteMySource", call -> {
            Product p = own(call, "productId", call.user());
            products.remove(p.id);
            call.message = "删除成功";
            return null;
        });
        server.api("getProductDetail", call -> detail(product(call.integer("product_id", 0)), call.userOrNull()));
        // how a test makes a user a member (membership is sold outside the app)
        server.standin("member", call -> {
            server.accounts.named(call).isVip = 1;
            return null;
        });
    }

    Product product(int id) {
        Product p = products.get(id);
        if (p == null) {
            throw new StandInServer.Failure("货源不存在或已删除");
        }
        return p;
    }

    private Product own(Call call, String field, Accounts.User user) {
        Product p = product(call.integer(field, 0));
        if (!p.owner.equals(user.id)) {
            throw new StandInServer.Failure("只能操作自己发布的货源");
        }
        return p;
    }



    int smsLeft(Accounts.User user) {
        return user.isVip == 1 ? Math.max(0, MEMBER_SMS_QUOTA - smsSent.getOrDefault(user.id, 0)) : 0;
    }

    /** Takes the publish screen's fields (PublishSourceActivity.getRequestParams) into the product. */
    private void fill(Product p, Call call, Accounts.User user) {
        String title = call.required("title", "请输入标题");
        int categoryId = call.integer("category_id", -1);
        server.catalog.path(categoryId);
        double min = call.decimal("price_min", 0);
        double max = call.decimal("price_max", min);
        if (min <= 0 || max < min) {
            throw new StandInServer.Failure("价格错误");
        }
        server.catalog.unit(call.integer("unit_id", 0));
        long start = date(call.text("date_start"));
        long end = date(call.text("date_end"));
        if (end < start) {
            throw new StandInServer.Failure("结束日期不能早于开始日期");
        }
        double amount = call.decimal("supplyAmount", 0);
        if (amount <= 0) {
            throw new StandInServer.Failure("请输入供货量");
        }
        List<String> pics = new ArrayList<>();
        for (String pic : call.text("pics").split(",")) {
            String key = pic.trim().replace(StandInServer.HOST + "/files/", "");
            if (!key.isEmpty()) {
                if (!server.files.containsKey(key)) {
                    throw new StandInServer.Failure("图片未上传");
                }
                pics.add(key);
            }
        }
        JsonElement specs = call.body.get("productSpecList");
        JsonElement linkmen = call.body.get("linkmanList");
        int sms = linkmen != null && linkmen.isJsonArray() ? linkmen.getAsJsonArray().size() : 0;
        if (sms > smsLeft(user)) {
            throw new StandInServer.Failure("短信条数不足");
        }
        p.title = title;
        p.categoryId = categoryId;
        p.description = call.text("description");
        p.priceMin = min;
        p.priceMax = max;
        p.priceType = call.integer("priceType", 0);
        p.dateStart = start;
        p.dateEnd = end;
        p.unitId = call.integer("unit_id", 0);
        p.specs = specs != null && specs.isJsonArray() ? specs.getAsJsonArray() : new JsonArray();
        p.pics = pics;
        p.supplyAmount = amount;
        if (sms > 0) {
            for (JsonElement e : linkmen.getAsJsonArray()) {
                JsonObject man = e.getAsJsonObject();
                p.linkmen.add(text(man, "name") + " " + text(man, "mobileNumber"));
            }
            smsSent.merge(user.id, sms, Integer::sum);
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static long date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new StandInServer.Failure("请选择供货日期");
        }
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** "2.5-3元/斤", or one price when the two are the same. */
    String price(Product p) {
        String unit = "元/" + server.catalog.unit(p.unitId);
        return (p.priceMax > p.priceMin ? number(p.priceMin) + "-" + number(p.priceMax) : number(p.priceMin)) + unit;
    }

    static String relative(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    /** The owner's city and district, or "" before the owner gave an address. */
    private String area(Accounts.User owner, boolean full) {
        if (owner.districtCode.isEmpty()) {
            return "";
        }
        String[] names = server.accounts.districtNames(owner.districtCode);
        return (full ? names[0] : "") + names[1] + names[2];
    }

    /** The product as the app's list item (dto/MyPublishProductDto). */
    JsonObject brief(Product p) {
        Accounts.User owner = server.accounts.byId(p.owner);
        JsonObject dto = new JsonObject();
        dto.addProperty("prd_id", p.id);
        dto.addProperty("title", p.title);
        dto.addProperty("price", price(p));
        dto.addProperty("thumbnail", p.pics.isEmpty() ? "" : Accounts.url(p.pics.get(0)));
        dto.addProperty("area_name", area(owner, false));
        dto.addProperty("relativeDateTime", relative(p.refreshTime));
        dto.addProperty("date", day(p.dateStart) + "至" + day(p.dateEnd));
        dto.addProperty("productDesc", p.description);
        dto.addProperty("spceValue", server.catalog.describe(p.specs));
        dto.addProperty("auditDesc", p.auditDesc);
        dto.addProperty("status", p.status);
        badges(dto, owner, "");
        return dto;
    }

    private static void badges(JsonObject dto, Accounts.User owner, String prefix) {
        dto.addProperty("is_vip", owner.isVip == 1);
        dto.addProperty("is_jpcq", owner.isDfs == 1);
        dto.addProperty("cpUser", owner.isCpUser == 1);
        dto.addProperty(prefix.isEmpty() ? "sportAuthen" : "is_spotAuthen", owner.isSpotAuthen == 1);
        dto.addProperty(prefix + "corpAuthen", "2".equals(owner.corpAuthenStatus));
        dto.addProperty(prefix + "personAuthen", "2".equals(owner.personAuthenStatus));
    }

    /** The product as the detail screen and the edit screen read it (dto/SourceDetailDto); viewer may be null. */
    JsonObject detail(Product p, Accounts.User viewer) {
        Accounts.User owner = server.accounts.byId(p.owner);
        int upper = server.catalog.upper(p.categoryId);
        JsonObject dto = new JsonObject();
        dto.addProperty("prd_id", String.valueOf(p.id));
        dto.addProperty("user_id", Integer.parseInt(owner.id));
        dto.addProperty("display_name", owner.realName.isEmpty() ? owner.phone : owner.realName);
        dto.addProperty("headPortraitUrl", Accounts.url(owner.avatar));
        dto.addProperty("title", p.title);
        dto.addProperty("category_id", p.categoryId);
        dto.addProperty("upperCategoryId", upper);
        dto.addProperty("category1", server.catalog.name(upper));
        dto.addProperty("category2", upper == p.categoryId ? "" : server.catalog.name(p.categoryId));
        dto.addProperty("price", price(p));
        dto.addProperty("price_min", number(p.priceMin));
        dto.addProperty("price_max", number(p.priceMax));
        dto.addProperty("priceType", p.priceType);
        dto.addProperty("supplyAmount", number(p.supplyAmount));
        dto.addProperty("unitId", p.unitId);
        dto.addProperty("unit_name", server.catalog.unit(p.unitId));
        dto.addProperty("date_start", p.dateStart);
        dto.addProperty("date_end", p.dateEnd);
        dto.addProperty("date", day(p.dateStart) + "至" + day(p.dateEnd));
        dto.addProperty("publishRelativeDate", relative(p.refreshTime));
        dto.addProperty("description", p.description);
        dto.addProperty("productDesc", p.description);
        JsonArray pics = new JsonArray();
        for (String key : p.pics) {
            pics.add(Accounts.url(key));
        }
        dto.add("pics", pics);
        dto.add("specList", p.specs);
        dto.add("categorySpecList", server.catalog.specs());
        dto.addProperty("storeName", server.shops.shopName(p.owner));
        dto.addProperty("area_full_name", area(owner, true));
        dto.addProperty("detail_addr", owner.addressInfo);
        dto.addProperty("distance", "");
        badges(dto, owner, "is_");
        return dto;
    }
}
