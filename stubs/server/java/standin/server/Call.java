// Part of the stand-in server (see StandInServer): one API request, its JSON body and who sent it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Call {
    final StandInServer server;
    final String path;
    final JsonObject body;
    /** The message the envelope carries with a success. */
    String message = "";

    Call(StandInServer server, String path, JsonObject body) {
        this.server = server;
        this.path = path;
        this.body = body;
    }

    /** The text after the route's last '/' (a route such as categorySpec/{id}). */
    String pathArgument() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    boolean has(String name) {
        JsonElement e = body.get(name);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    /** A text field; numbers are accepted as text. */
    String text(String name) {
        return has(name) ? body.get(name).getAsString() : "";
    }

    /** A required text field. */
    String required(String name, String message) {
        String value = text(name).trim();
        if (value.isEmpty()) {
            throw new StandInServer.Failure(message);
        }
        return value;
    }

    /** A number sent as a JSON number or as numeric text. */
    int integer(String name, int otherwise) {
        try {
            return has(name) ? (int) Double.parseDouble(text(name)) : otherwise;
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure("参数错误：" + name);
        }
    }

    double decimal(String name, double otherwise) {
        try {
            return has(name) ? Double.parseDouble(text(name)) : otherwise;
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure("参数错误：" + name);
        }
    }

    List<String> texts(String name) {
        List<String> values = new ArrayList<>();
        JsonElement e = body.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                values.add(item.getAsString());
            }
        }
        return values;
    }

    /** The user whose ticket this is; a ticket the server doesn't know is refused with TOKEN_INVALID. */
    Accounts.User user() {
        Accounts.User user = userOrNull();
        if (user == null) {
            throw new StandInServer.Failure("请先登录");
        }
        return user;
    }

    /** The signed-in user, or null for a request sent while logged out. */
    Accounts.User userOrNull() {
        String ticket = text("ticket");
        if (ticket.isEmpty()) {
            return null;
        }
        Accounts.User user = server.accounts.byTicket(ticket);
        if (user == null || !user.id.equals(text("userId"))) {
            throw new StandInServer.Failure(StandInServer.TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        return user;
    }
}
