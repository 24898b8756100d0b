// Part of the stand-in server (see StandInServer): the replacement of Qiniu's upload cloud. The app's server hands out
// upload tokens (one endpoint per kind of picture); the upload host (stubs/hosts maps upload.qiniu.com here) takes the
// multipart form (token, key, file), refuses an unknown or expired token with 401 as Qiniu does, and keeps the bytes,
// which StandInServer serves at /files/<key> (and <key>-small).
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class Uploads {
    static final long TOKEN_LIFETIME = 60 * 60 * 1000L;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** token -> deadline */
    final Map<String, Long> tokens = new HashMap<>();

    Uploads(StandInServer server) {
        this.server = server;
    }

    void register() {
        for (String kind : new String[]{"getQiNiuPrdPicUploadData", "getQiniuCommentToken", "getQiniuUserToken",
                "getQiniuAuthToken"}) {
            server.api(kind, call -> {
                call.user();
                String token = Long.toHexString(random.nextLong()) + ":" + Long.toHexString(random.nextLong());
                tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME);
                Map<String, Object> dto = new HashMap<>();
                dto.put("token", token);
                return dto;
            });
        }
    }

    /** The upload host's answer to a POST of the upload form. */
    void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = multipart(exchange);
        String token = text(form.get("token"));
        String key = text(form.get("key"));
        int status;
        String answer;
        synchronized (server) {
            Long deadline = tokens.get(token);
            if (deadline == null || deadline < System.currentTimeMillis()) {
                status = 401;
                answer = "{\"error\":\"expired token\"}";
            } else if (key.isEmpty() || form.get("file") == null || form.get("file").length == 0) {
                // A missing key is refused here, unlike Qiniu's upload host, which names the file
                // by its hash when no key is given.
                status = 400;
                answer = "{\"error\":\"file or key is empty\"}";
            } else {
                server.files.put(key, form.get("file"));
                status = 200;
                // This hash is the hex of Java's Arrays.hashCode of the bytes, not Qiniu's etag,
                // so it does not match the hash Qiniu would give for the same file.
                answer = "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(
                        java.util.Arrays.hashCode(form.get("file"))) + "\"}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2; // past the boundary and its line break
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                value.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                parts.put(name, value.toByteArray());
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
