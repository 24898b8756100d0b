// Part of the stand-in server (see StandInServer): market information, price trends and market
// reviews. Markets and base prices come from data/markets.json; a day's prices are computed from them and the date
// (no day is stored), and the markets report a day's prices the next day. Reviews and their likes are state.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


final class Markets {
    static final int PRICE_PAGE_SIZE = 10;
    static final int MONTH_DAYS = 30;
    static final int REVIEW_MAX_LENGTH = 140; // the app's max_input_number
    static final int REVIEW_MAX_PICTURES = 3;

    static final class Review {
        final String id;
        final String userId;
        final String content;
        final List<String> pictures;
        final long createTime = System.currentTimeMillis();
        final Set<String> likes = new HashSet<>();

        Review(String id, String userId, String content, List<String> pictures) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.pictures = pictures;
        }
    }

    private final StandInServer server;
    final JsonObject data = StandInServer.readData("markets.json").getAsJsonObject();
    /** Market reviews, oldest first. */
    final List<Review> reviews = new ArrayList<>();

    Markets(StandInServer server) {
        this.server = server;
        for (JsonElement m : data.getAsJsonArray("markets")) {
            int id = m.getAsJsonObject().get("marketId").getAsInt();
            int n = 0;
            for (JsonElement p : m.getAsJsonObject().getAsJsonArray("pictures")) {
                server.files.put(pictureKey(id, "p" + n++), picture(p.getAsJsonObject().get("picName").getAsString()));
            }
            for (JsonElement c : m.getAsJsonObject().getAsJsonArray("specialCategories")) {
                server.files.put(pictureKey(id, "c" + c.getAsJsonObject().get("categoryId").getAsInt()),
                        picture(c.getAsJsonObject().get("picName").getAsString()));
            }
        }
    }

    JsonObject market(int marketId) {
        for (JsonElement m : data.getAsJsonArray("markets")) {
            if (m.getAsJsonObject().get("marketId").getAsInt() == marketId) {
                return m.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure("市场不存在");
    }

    private JsonObject category(int categoryId) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                return c.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure("暂无该品类的行情");
    }

    /** The last day whose prices the markets have reported. */
    static LocalDate latest() {
        return LocalDate.now().minusDays(1);
    }

    /** A market's price (yuan/kg) or volume (t) of a category on a day: the base times the market's factor,
     *  swinging with the date (a wave of a period of its own per category, and a small day-to-day jitter). */
    double figure(JsonObject market, int categoryId, LocalDate day, String which) {
        double base = category(categoryId).get(which).getAsDouble() * market.get("factor").getAsDouble();
        long d = day.toEpochDay() + (which.equals("volume") ? 3 : 0);
        double wave = 0.12 * Math.sin(d * 2 * Math.PI / (11 + categoryId % 7) + categoryId);
        double jitter = (Math.floorMod((d * 31 + categoryId) * 2654435761L, 61) - 30) / 1000.0;
        return Math.round(base * (1 + wave + jitter) * 100) / 100.0;
    }

    /** The average price of a category on a day over the markets that trade it. */
    double average(int categoryId, LocalDate day) {
        double sum = 0;
        int count = 0;
        for (JsonElement m : data.getAsJsonArray("markets")) {
            if (trades(m.getAsJsonObject(), categoryId)) {
                sum += figure(m.getAsJsonObject(), categoryId, day, "price");
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(sum / count * 100) / 100.0;
    }

    private static boolean trades(JsonObject market, int categoryId) {
        for (JsonElement id : market.getAsJsonArray("categoryIds")) {
            if (id.getAsInt() == categoryId) {
                return true;
            }
        }
        return false;
    }

    /** A picture of the market: a panel of a colour of its own. */
    private static byte[] picture(String caption) {
        return StandInServer.picture(Color.getHSBColor(Math.floorMod(caption.hashCode(), 360) / 360f, 0.5f, 0.7f));
    }

    private static String pictureKey(int marketId, String which) {
        return "market-" + marketId + "-" + which + ".jpg";
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    void register() {
        server.api("getMarketInfo", call -> {
            call.userOrNull();
            JsonObject market = market(call.integer("marketId", 0));
            int id = market.get("marketId").getAsInt();
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("address", market.get("address").getAsString());
            double lon = call.decimal("longitude", 0);
            double lat = call.decimal("latitude", 0);
            // the app sends 0,0 when it has no location
            dto.put("distance", lon == 0 && lat == 0 ? "" : String.format("距您%.1f公里", kilometres(lat, lon,
                    market.get("latitude").getAsDouble(), market.get("longitude").getAsDouble())));
            List<Map<String, Object>> pictures = new ArrayList<>();
            int n = 0;
            for (JsonElement p : market.getAsJsonArray("pictures")) {
                pictures.add(feature(p.getAsJsonObject(), pictureKey(id, "p" + n++),
                        p.getAsJsonObject().get("linkUrl").getAsString()));
            }
            dto.put("marketPicList", pictures);
            dto.put("serviceHotline", market.get("serviceHotline").getAsString());
            List<Map<String, Object>> specials = new ArrayList<>();
            for (JsonElement c : market.getAsJsonArray("specialCategories")) {
                int categoryId = c.getAsJsonObject().get("categoryId").getAsInt();
                specials.add(feature(c.getAsJsonObject(), pictureKey(id, "c" + categoryId), StandInServer.HOST
                        + "/market-pages/specialCategory.html?marketId=" + id + "&categoryId=" + categoryId));
            }
            dto.put("specialCategoryList", specials);
            return dto;
        });
        server.api("getMarketPriceList", call -> {
            call.userOrNull();
            JsonObject market = market(call.integer("marketId", 0));
            LocalDate day;
            try {
                day = LocalDate.parse(call.required("searchDate", "请选择日期"));
            } catch (DateTimeParseException e) {
                throw new StandInServer.Failure("日期格式错误");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            // one page holds the whole day; a day not reported yet has no prices
            if (call.integer("start", 0) == 0 && !day.isAfter(latest())) {
                for (JsonElement id : market.getAsJsonArray("categoryIds")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("categoryName", server.catalog.name(id.getAsInt()));
                    row.put("price", money(figure(market, id.getAsInt(), day, "price")) + "元/公斤");
                    row.put("volume", String.format("%.1f吨", figure(market, id.getAsInt(), day, "volume")));
                    list.add(row);
                }
            }
            return page(list, true);
        });
        server.api("getPriceInfo", call -> {
            call.userOrNull();
            List<JsonElement> categories = new ArrayList<>();
            data.getAsJsonArray("categories").forEach(categories::add);
            int from = Math.min(categories.size(), Math.max(0, call.integer("start", 0)) * PRICE_PAGE_SIZE);
            int to = Math.min(categories.size(), from + PRICE_PAGE_SIZE);
            LocalDate day = latest();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement c : categories.subList(from, to)) {
                int id = c.getAsJsonObject().get("categoryId").getAsInt();
                double price = average(id, day);
                double before = average(id, day.minusDays(1));
                double sum = 0;
                for (int i = 0; i < MONTH_DAYS; i++) {
                    sum += average(id, day.minusDays(i));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("categoryId", id);
                row.put("categoryName", server.catalog.name(id));
                row.put("price", money(price));
                row.put("averagePrice", money(sum / MONTH_DAYS));
                row.put("priceChange", Math.round((price - before) / before * 10000) / 10000.0);
                list.add(row);
            }
            return page(list, to == categories.size());
        });
        server.api("getMonthPriceInfo", call -> {
            call.userOrNull();
            int id = call.integer("categoryId", 0);
            category(id);
            List<Map<String, Object>> points = new ArrayList<>();
            double min = Double.MAX_VALUE;
            double max = 0;
            for (int i = MONTH_DAYS - 1; i >= 0; i--) {
                LocalDate day = latest().minusDays(i);
                double price = average(id, day);
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("price", money(price));
                point.put("priceDate", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                points.add(point);
                min = Math.min(min, price);
                max = Math.max(max, price);
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("mList", points);
            dto.put("maxPrice", max);
            dto.put("minPrice", min);
            return dto;
        });
        server.page("specialCategory.html", query -> {
            JsonObject market = market(Integer.parseInt(query.getOrDefault("marketId", "0")));
            int id = Integer.parseInt(query.getOrDefault("categoryId", "0"));
            StringBuilder html = new StringBuilder("<html><body><h3>" + market.get("name").getAsString() + " "
                    + server.catalog.name(id) + "</h3><table>");
            for (int i = 0; i < 7; i++) {
                LocalDate day = latest().minusDays(i);
                html.append("<tr><td>").append(day).append("</td><td>")
                        .append(money(figure(market, id, day, "price"))).append("元/公斤</td></tr>");
            }
            return html.append("</table></body></html>").toString();
        });

        server.api("releaseMarketReview", call -> {
            Accounts.User user = call.user();
            String content = call.required("content", "请输入行情内容");
            if (content.length() > REVIEW_MAX_LENGTH) {
                throw new StandInServer.Failure("行情内容不能超过" + REVIEW_MAX_LENGTH + "字");
            }
            List<String> pictures = call.texts("picUrls");
            if (pictures.size() > REVIEW_MAX_PICTURES) {
                throw new StandInServer.Failure("最多上传" + REVIEW_MAX_PICTURES + "张图片");
            }
            for (String key : pictures) {
                if (!server.files.containsKey(key)) {
                    throw new StandInServer.Failure("图片未上传");
                }
            }
            reviews.add(new Review(String.valueOf(reviews.size() + 1), user.id, content, pictures));
            call.message = "发布成功";
            return null;
        });
        server.api("getMarketList", call -> {
            Accounts.User viewer = call.userOrNull();
            return reviewPage(call, viewer, null);
        });
        server.api("getMyMarketList", call -> {
            Accounts.User user = call.user();
            return reviewPage(call, user, user.id);
        });
        server.api("doMarketReviewLike", call -> {
            Accounts.User user = call.user();
            String id = call.required("reviewId", "点评不存在");
            for (Review review : reviews) {
                if (review.id.equals(id)) {
                    if (!review.likes.add(user.id)) {
                        throw new StandInServer.Failure("不能重复点赞");
                    }
                    return null;
                }
            }
            throw new StandInServer.Failure("点评不存在");
        });
    }

    /** A page (start = page number) of the reviews, newest first, as the viewer sees them (liked or not). */
    private Map<String, Object> reviewPage(Call call, Accounts.User viewer, String authorId) {
        List<Review> chosen = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (authorId == null || reviews.get(i).userId.equals(authorId)) {
                chosen.add(reviews.get(i));
            }
        }
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = Math.min(chosen.size(), Math.max(0, call.integer("start", 0)) * size);
        int to = Math.min(chosen.size(), from + size);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Review review : chosen.subList(from, to)) {
            Accounts.User author = server.accounts.byId(review.userId);
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("reviewId", review.id);
            dto.put("exUid", author.id);
            dto.put("headPortraitUrl", Accounts.url(author.avatar));
            dto.put("displayName", author.realName.isEmpty() ? author.phone : author.realName);
            String[] area = author.districtCode.isEmpty() ? new String[]{"", "", ""}
                    : server.accounts.districtNames(author.districtCode);
            dto.put("areaName", area[1] + area[2]);
            dto.put("createTime", format.format(new Date(review.createTime)));
            dto.put("content", review.content);
            dto.put("likeTotal", review.likes.size());
            dto.put("isSearchUserDoLike", viewer != null && review.likes.contains(viewer.id) ? 1 : 0);
            List<String> urls = new ArrayList<>();
            for (String key : review.pictures) {
                urls.add(Accounts.url(key));
            }
            dto.put("picUrlList", urls);
            list.add(dto);
        }
        return page(list, to == chosen.size());
    }

    private static Map<String, Object> page(List<Map<String, Object>> list, boolean isEnd) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("isEnd", isEnd);
        dto.put("list", list);
        return dto;
    }

    private static Map<String, Object> feature(JsonObject item, String key, String linkUrl) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("picUrl", Accounts.url(key));
        dto.put("picName", item.get("picName").getAsString());
        dto.put("desc", item.get("desc").getAsString());
        dto.put("linkUrl", linkUrl);
        return dto;
    }

    /** The great-circle distance between two points. */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
