// Part of the stand-in server (see StandInServer): the category tree, the specs and the units, from data/catalog.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
    final JsonObject data = StandInServer.readData("catalog.json").getAsJsonObject();
    /** category id -> its path from the root (root first) */
    private final Map<Integer, List<JsonObject>> paths = new HashMap<>();

    Catalog() {
        index(data.getAsJsonArray("list"), new ArrayList<>());
    }

    private void index(JsonArray level, List<JsonObject> above) {
        for (JsonElement e : level) {
            JsonObject node = e.getAsJsonObject();
            List<JsonObject> path = new ArrayList<>(above);
            path.add(node);
            paths.put(node.get("categoryId").getAsInt(), path);
            index(node.getAsJsonArray("children"), path);
        }
    }

    /** The category's path from its root, or a refusal for an id the tree doesn't hold. */
    List<JsonObject> path(int categoryId) {
        List<JsonObject> path = paths.get(categoryId);
        if (path == null) {
            throw new StandInServer.Failure("品类不存在");
        }
        return path;
    }

    String name(int categoryId) {
        List<JsonObject> path = path(categoryId);
        return path.get(path.size() - 1).get("name").getAsString();
    }

    /** The level-3 category a category belongs to (the app's "upperCategoryId"); itself above level 3. */
    int upper(int categoryId) {
        List<JsonObject> path = path(categoryId);
        return path.get(Math.min(path.size(), 3) - 1).get("categoryId").getAsInt();
    }

    /** Whether a category lies under (or is) another one. */
    boolean within(int categoryId, int ancestorId) {
        for (JsonObject node : path(categoryId)) {
            if (node.get("categoryId").getAsInt() == ancestorId) {
                return true;
            }
        }
        return false;
    }

    /** The unit's name for the app's 1-based unit_id. */
    String unit(int unitId) {
        JsonArray units = data.getAsJsonArray("units");
        if (unitId < 1 || unitId > units.size()) {
            throw new StandInServer.Failure("单位错误");
        }
        return units.get(unitId - 1).getAsString();
    }

    JsonArray specs() {
        return data.getAsJsonArray("specs");
    }

    /** "规格:大 包装:箱装" for a product's chosen spec values [{specId, specValueIdList:[..]}]. */
    String describe(JsonArray chosen) {
        StringBuilder text = new StringBuilder();
        if (chosen == null) {
            return "";
        }
        for (JsonElement c : chosen) {
            for (JsonElement s : specs()) {
                if (s.getAsJsonObject().get("specId").getAsInt() != c.getAsJsonObject().get("specId").getAsInt()) {
                    continue;
                }
                for (JsonElement id : c.getAsJsonObject().getAsJsonArray("specValueIdList")) {
                    for (JsonElement v : s.getAsJsonObject().getAsJsonArray("specValueList")) {
                        if (v.getAsJsonObject().get("specValueId").getAsInt() == id.getAsInt()) {
                            text.append(text.length() == 0 ? "" : " ").append(v.getAsJsonObject().get("value").getAsString());
                        }
                    }
                }
            }
        }
        return text.toString();
    }
}
