// Part of the stand-in server (see StandInServer): the endpoints of issue #6 (home page, categories, hot searches, search).
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Browse {
    private final StandInServer server;

    Browse(StandInServer server) {
        this.server = server;
    }

    void register() {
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
        // hot categories: those with the most supplies on offer
        server.api("getHotSearch", call -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Supplies.Product p : server.supplies.products.values()) {
                counts.merge(p.categoryId, 1, Integer::sum);
            }
            List<Integer> ids = new ArrayList<>(counts.keySet());
            ids.sort((a, b) -> counts.get(b) - counts.get(a));
            List<Object> list = new ArrayList<>();
            for (int id : ids.subList(0, Math.min(8, ids.size()))) {
                JsonObject search = new JsonObject();
                search.addProperty("upperCategoryId", server.catalog.upper(id));
                search.addProperty("searchContent", server.catalog.name(id));
                search.addProperty("searchIds", id);
                list.add(search);
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("list", list);
            return dto;
        });
    }
}
