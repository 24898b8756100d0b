// Part of the stand-in server (see StandInServer): the home page, categories, hot searches and search.
// The home page's banners, market and featured categories come from data/home.json; the rest is computed from the
// supplies on offer (Supplies.products) and from what people searched (the hot searches). The search filters and pages
// the supplies by keyword, category, the owner's region and seller type.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


final class Browse {
    static final int PAGE_SIZE = 10;

    /** A search people made: a category ("c" + id) or a keyword ("k" + word), how often, and when last. */
    static final class Searched {
        final String key;
        int count;
        long last;

        Searched(String key) {
            this.key = key;
        }
    }

    private final StandInServer server;
    final JsonObject data = StandInServer.readData("home.json").getAsJsonObject();
    /** What people searched for (SEARCH_PRODUCT_NEW's first pages), by key. */
    final Map<String, Searched> searched = new LinkedHashMap<>();
    /** District code -> {province code, city code}, from the app's region file. */
    private final Map<String, String[]> regions = new HashMap<>();

    Browse(StandInServer server) {
        this.server = server;
        int n = 0;
        for (JsonElement b : data.getAsJsonArray("banners")) {
            server.files.put("home-banner-" + n++ + ".jpg", StandInServer.picture(Color.decode(text(b, "color"))));
        }
        for (String group : new String[]{"vegetables", "fruit"}) {
            for (JsonElement c : data.getAsJsonArray(group)) {
                server.files.put("home-c" + c.getAsJsonObject().get("categoryId").getAsInt() + ".jpg",
                        StandInServer.picture(Color.decode(text(c, "fontColor"))));
            }
        }
        try {
            for (JsonElement p : JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("src/main/assets/addr.json")), StandardCharsets.UTF_8)).getAsJsonArray()) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                    for (JsonElement d : c.getAsJsonObject().getAsJsonArray("district")) {
                        regions.put(text(d, "code"), new String[]{text(p, "code"), text(c, "code")});
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonElement o, String name) {
        return o.getAsJsonObject().get(name).getAsString();
    }

    void register() {
        server.api("homepageData", call -> {
            Map<String, Object> dto = new LinkedHashMap<>();
            List<Map<String, Object>> banners = new ArrayList<>();
            int n = 0;
            for (JsonElement b : data.getAsJsonArray("banners")) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("name", text(b, "name"));
                banner.put("imageUrl", Accounts.url("home-banner-" + n + ".jpg"));
                banner.put("linkUrl", StandInServer.HOST + "/market-pages/banner.html?id=" + n++);
                banners.add(banner);
            }
            dto.put("topBannerData", banners);
            int marketId = data.get("marketId").getAsInt();
            server.markets.market(marketId);
            Map<String, Object> market = new LinkedHashMap<>();
            market.put("marketId", marketId);
            market.put("picUrl", Accounts.url("market-" + marketId + "-p0.jpg"));
            dto.put("marketPic", market);
            dto.put("vegetableBannerData", featured("vegetables"));
            dto.put("fruitBannerData", featured("fruit"));
            dto.put("recommendProducts", recommended(call.texts("category")));
            return dto;
        });
        server.page("banner.html", query -> {
            JsonElement b = data.getAsJsonArray("banners").get(Integer.parseInt(query.getOrDefault("id", "0")));
            return "<html><body><h3>" + text(b, "name") + "</h3><p>" + text(b, "text") + "</p></body></html>";
        });

        // the category tree and its version (CategoryActivity keeps the tree until the version changes)
        server.api("getBaseDataVersion", call -> {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("categoryVersion", server.catalog.data.get("categoryVersion").getAsString());
            return dto;
        });
        server.api("getNewCategory", call -> {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("categoryVersion", server.catalog.data.get("categoryVersion").getAsString());
            dto.put("list", server.catalog.data.getAsJsonArray("list"));
            return dto;
        });
        server.api("getHotSearch", call -> hot(call.integer("searchType", 2) == 3));

        server.api("searchProductNew", call -> {
            call.userOrNull();
            int categoryId = call.integer("categoryId", 0);
            String keyword = call.text("keyword").trim();
            int page = Math.max(1, call.integer("pageNum", 1));
            if (page == 1 && (categoryId != 0 || !keyword.isEmpty())) {
                count(categoryId != 0 ? "c" + categoryId : "k" + keyword);
            }
            List<Supplies.Product> found = search(keyword, categoryId, call.text("areaId"),
                    call.integer("isJpcq", 0) == 1, false);
            int size = Math.max(1, call.integer("pageSize", PAGE_SIZE));
            List<Object> list = new ArrayList<>();
            for (Supplies.Product p : page(found, (page - 1) * size, size)) {
                list.add(server.supplies.brief(p));
            }
            return container(list, page * size >= found.size());
        });

        // the other version's ProductListActivity asks www.market.example:8280/shop-api/... (this server binds 8280 too)
        server.apis.put("/shop-api/searchProduct", call -> oldList(call, Math.max(0, call.integer("start", 0)),
                search(call.text("keyword").trim(), call.integer("category_id", 0), "", false, false)));
        server.apis.put("/shop-api/product/searchProduct", call -> {
            call.user();
            return oldList(call, Math.max(0, call.integer("pageNum", 0)), search(call.text("keyword").trim(),
                    call.integer("category_id", 0), call.text("areaId"), false, call.integer("isVip", 0) == 1));
        });

        // how a test makes a seller one of the featured producing regions (DFS精品产区, granted outside the app)
        server.standin("featured", call -> {
            server.accounts.named(call).isDfs = 1;
            return null;
        });
    }

    /** The featured categories of a group: name, colour and picture from the data, what is on offer computed. */
    private List<Map<String, Object>> featured(String group) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray(group)) {
            int id = c.getAsJsonObject().get("categoryId").getAsInt();
            int count = search("", id, "", false, false).size();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("categroyId", id);
            item.put("name", server.catalog.name(id));
            item.put("fontColor", text(c, "fontColor"));
            item.put("desc", count == 0 ? "暂无货源" : "在售货源" + count + "条");
            item.put("imageUrl", Accounts.url("home-c" + id + ".jpg"));
            list.add(item);
        }
        return list;
    }

    /** The latest supplies, those of the categories browsed last first. */
    private List<Object> recommended(List<String> browsed) {
        List<Supplies.Product> all = search("", 0, "", false, false);
        List<Supplies.Product> first = new ArrayList<>();
        List<Supplies.Product> rest = new ArrayList<>();
        for (Supplies.Product p : all) {
            boolean preferred = false;
            for (String id : browsed) {
                try {
                    preferred |= server.catalog.within(p.categoryId, Integer.parseInt(id));
                } catch (NumberFormatException | StandInServer.Failure unknown) {
                    // a category the tree no longer holds
                }
            }
            (preferred ? first : rest).add(p);
        }
        first.addAll(rest);
        List<Object> list = new ArrayList<>();
        for (Supplies.Product p : page(first, 0, data.get("recommendCount").getAsInt())) {
            list.add(server.supplies.brief(p));
        }
        return list;
    }

    /** The supplies on offer, latest first, that match every filter given (an empty one matches all). */
    List<Supplies.Product> search(String keyword, int categoryId, String areaCode, boolean featuredOnly,
                                  boolean membersOnly) {
        if (categoryId != 0) {
            server.catalog.path(categoryId);
        }
        List<Supplies.Product> found = new ArrayList<>();
        for (Supplies.Product p : server.supplies.products.values()) {
            Accounts.User owner = server.accounts.byId(p.owner);
            if (p.status == 0
                    && (categoryId == 0 || server.catalog.within(p.categoryId, categoryId))
                    && (keyword.isEmpty() || mentions(p, keyword))
                    && (areaCode.isEmpty() || areaCode.equals("0") || inRegion(owner.districtCode, areaCode))
                    && (!featuredOnly || owner.isDfs == 1)
                    && (!membersOnly || owner.isVip == 1)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingLong((Supplies.Product p) -> p.refreshTime).reversed());
        return found;
    }

    /** A keyword is in the title or in the name of the category or one above it. */
    private boolean mentions(Supplies.Product p, String keyword) {
        if (p.title.contains(keyword)) {
            return true;
        }
        for (JsonObject node : server.catalog.path(p.categoryId)) {
            if (node.get("name").getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** A district lies in a region given by its province, city or own code. */
    private boolean inRegion(String district, String code) {
        String[] above = regions.get(district);
        return above != null && (district.equals(code) || above[0].equals(code) || above[1].equals(code));
    }

    private void count(String key) {
        Searched s = searched.computeIfAbsent(key, Searched::new);
        s.count++;
        s.last = server.stamp();
    }

    /** The hot searches: what people searched most (only categories when choosing one to publish), then the
     *  categories with the most supplies on offer. */
    private Map<String, Object> hot(boolean categoriesOnly) {
        List<Searched> ranked = new ArrayList<>(searched.values());
        ranked.sort(Comparator.comparingInt((Searched s) -> s.count).thenComparingLong(s -> s.last).reversed());
        Map<Integer, Integer> supplies = new LinkedHashMap<>();
        for (Supplies.Product p : search("", 0, "", false, false)) {
            supplies.merge(p.categoryId, 1, Integer::sum);
        }
        List<Integer> byOffer = new ArrayList<>(supplies.keySet());
        byOffer.sort((a, b) -> supplies.get(b) - supplies.get(a));
        for (int id : byOffer) {
            if (!searched.containsKey("c" + id)) {
                ranked.add(new Searched("c" + id));
            }
        }
        int max = data.get("hotCount").getAsInt();
        List<Object> list = new ArrayList<>();
        Set<String> shown = new HashSet<>();
        for (Searched s : ranked) {
            if (list.size() == max) {
                break;
            }
            boolean category = s.key.startsWith("c");
            int id = category ? Integer.parseInt(s.key.substring(1)) : 0;
            String words = category ? server.catalog.name(id) : s.key.substring(1);
            // a word shows once (a keyword and the category of that name)
            if ((category || !categoriesOnly) && shown.add(words)) {
                JsonObject hot = new JsonObject();
                hot.addProperty("upperCategoryId", category ? server.catalog.upper(id) : 0);
                hot.addProperty("searchContent", words);
                hot.addProperty("searchIds", id);
                list.add(hot);
            }
        }
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("list", list);
        return dto;
    }

    /** A page (0-based) of supplies as the other version's list item (dto/SimpleProductDto). */
    private Map<String, Object> oldList(Call call, int page, List<Supplies.Product> found) {
        int size = Math.max(1, call.integer("pageSize", PAGE_SIZE));
        List<Object> list = new ArrayList<>();
        for (Supplies.Product p : page(found, page * size, size)) {
            JsonObject brief = server.supplies.brief(p);
            JsonObject item = new JsonObject();
            item.addProperty("prd_id", String.valueOf(p.id));
            item.addProperty("title", p.title);
            item.addProperty("price", brief.get("price").getAsString());
            item.addProperty("img_url", brief.get("thumbnail").getAsString());
            item.addProperty("date", brief.get("date").getAsString());
            item.addProperty("area_name", brief.get("area_name").getAsString());
            item.addProperty("is_vip", brief.get("is_vip").getAsBoolean());
            list.add(item);
        }
        return container(list, (page + 1) * size >= found.size());
    }

    private static <T> List<T> page(List<T> all, int from, int size) {
        return all.subList(Math.min(all.size(), from), Math.min(all.size(), from + size));
    }

    private static Map<String, Object> container(List<Object> list, boolean isEnd) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("isEnd", isEnd);
        dto.put("list", list);
        return dto;
    }
}
