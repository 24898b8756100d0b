// Stand-in for the app's HTTP server (app.market.example:8080, www.market.example:8280), which can't be had here.
// A small in-memory server: JSON APIs under /market-web/ and the other version's /app-web/ (POST, JSON body, HTTP 200
// with the DtoContainer envelope), web pages under /market-pages/ (and /app-pages/), uploaded pictures under /files/.
// Every answer is computed from its state and the request. Reference data the app only reads ships in
// stubs/server/data/. Each area of the app registers its endpoints from its own class (see the constructor). stubs/hosts maps
// the host names to 127.0.0.1.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import javax.imageio.ImageIO;

public final class StandInServer {
    public static final int SUCCESS = 100000;
    public static final int FAILED = 100001;
    /** The app's AppConst.TOKEN_INVALID: a ticket the server doesn't know. */
    public static final int TOKEN_INVALID = 100014;
    public static final String HOST = "https://app.market.example:8080";
    static final Path DATA = Paths.get("stubs/server/data");
    static final Path PAGES = Paths.get("stubs/server/pages");
    private static final String STYLE = "-(small|mid|large)$";

    /** An API endpoint: answers the envelope's data, or throws Failure. */
    public interface Api {
        Object handle(Call call);
    }

    /** A web page: answers HTML built from the query. */
    public interface Page {
        String render(Map<String, String> query);
    }

    private static StandInServer instance;
    final Gson gson = new Gson();
    final Map<String, Api> apis = new HashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Catalog catalog = new Catalog();
    final Accounts accounts = new Accounts(this);
    final Uploads uploads = new Uploads(this);
    final Supplies supplies = new Supplies(this);
    final Browse browse = new Browse(this);
    final Shops shops = new Shops(this);
    final Demands demands = new Demands(this);
    final Markets markets = new Markets(this);
    final Orders orders = new Orders(this);
    final Me me = new Me(this);

    /** Starts the server once per JVM; a second call (or a server already bound) leaves it running. */
    public static synchronized void startOnce() {
        if (instance != null) {
            return;
        }
        StandInServer server = new StandInServer();
        try {
            // the address stubs/hosts gives the app's host names (127.0.0.1)
            InetAddress address = InetAddress.getByName("app.market.example");
            // TLS with stubs/standin.p12, a self-signed certificate for the app's host names that the tests' JVM trusts
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get("stubs/standin.p12"))) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            for (int port : new int[]{8080, 8280}) {
                HttpsServer http = HttpsServer.create(new InetSocketAddress(address, port), 0);
                http.setHttpsConfigurator(new HttpsConfigurator(tls));
                http.createContext("/", server::serve);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
            }
        } catch (BindException alreadyRunning) {
            // started by another class loader of this JVM
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        instance = server;
    }

    private StandInServer() {
        accounts.register();
        uploads.register();
        supplies.register();
        browse.register();
        shops.register();
        demands.register();
        markets.register();
        orders.register();
        me.register();
    }

    void api(String name, Api api) {
        apis.put("/market-web/" + name, api);
    }

    /** An endpoint of the other version's server, app.service.example:8080/app-web/ (stubs/hosts: this machine). */
    void appWeb(String name, Api api) {
        apis.put("/app-web/" + name, api);
    }

    /** Not the app's API: what a test or a try asks of the stand-in itself (under /standin/). */
    void standin(String name, Api api) {
        apis.put("/standin/" + name, api);
    }

    void page(String name, Page page) {
        pages.put("/market-pages/" + name, page);
    }

    /** A picture: a panel of the colour, served like an uploaded one. */
    static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(375, 225, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 375, 225);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private long lastStamp;

    /** A strictly increasing time, so that the latest publish, refresh or quotation sorts first. */
    long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    /** The next id after the highest one of a map, or the first one when it is empty. */
    static int nextId(Map<Integer, ?> map, int first) {
        int max = first - 1;
        for (int id : map.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    static JsonElement readData(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            Api api = apis.get(path);
            if (api == null) {
                for (Map.Entry<String, Api> e : apis.entrySet()) {
                    // a route ending in '/' takes the rest of the path as its argument (e.g. categorySpec/{id})
                    if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                        api = e.getValue();
                    }
                }
            }
            if (api == null && path.equals("/") && "upload.qiniu.com".equals(host(exchange))) {
                uploads.upload(exchange);
            } else if (api != null) {
                JsonObject body = readBody(exchange);
                Call call = new Call(this, path, body);
                Map<String, Object> envelope = new LinkedHashMap<>();
                try {
                    Object data;
                    synchronized (this) {
                        data = api.handle(call);
                    }
                    envelope.put("success", true);
                    envelope.put("resultCode", SUCCESS);
                    envelope.put("msg", call.message);
                    envelope.put("data", data);
                } catch (Failure f) {
                    envelope.put("success", false);
                    envelope.put("resultCode", f.code);
                    envelope.put("msg", f.getMessage());
                    envelope.put("data", f.data);
                }
                send(exchange, 200, "application/json;charset=UTF-8",
                        gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else if (pages.containsKey(path)) {
                send(exchange, 200, "text/html;charset=UTF-8",
                        pages.get(path).render(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(market|app)-pages/[^/]+") && Files.isRegularFile(PAGES.resolve(page(path)))) {
                // the other version's pages (/app-pages/) are the same pages
                send(exchange, 200, "text/html;charset=UTF-8", Files.readAllBytes(PAGES.resolve(page(path))));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7).replaceAll(STYLE, ""))) {
                // an uploaded picture; "-small", "-mid", "-large" are the picture styles the app asks for
                send(exchange, 200, "image/jpeg", files.get(path.substring(7).replaceAll(STYLE, "")));
            } else if (path.startsWith("/standin/inbox")) {
                // where a test or a try reads the SMS the server "sent"
                String code = accounts.codes.get(query.get("phone"));
                send(exchange, code == null ? 404 : 200, "text/plain", code == null ? new byte[0] : code.getBytes());
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(String path) {
        return path.substring(path.indexOf("-pages/") + 7);
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceAll(":\\d+$", "");
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A refusal: the envelope says success false with this code and message. */
    public static final class Failure extends RuntimeException {
        final int code;
        final Object data;

        public Failure(String message) {
            this(FAILED, message, null);
        }

        public Failure(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }
}
