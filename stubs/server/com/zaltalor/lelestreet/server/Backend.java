/*
 * Stand-in for the app's backend, which cannot be had here (a test source root, never shipped).
 * A small HTTP server on 127.0.0.1 that routes on the last path segment ("Servers!getUserWallet"
 * of ".../Rebate/Servers!getUserWallet.action"), takes the app's JSON {token, version, clientType, obj}
 * and answers {code, obj}: 0 success, 4 not signed in. State lives in memory, seeded from
 * stubs/server/data/. Each area registers its endpoints from a class of its own (UserApi, ...).
 * GET /img/NAME.png and /data/download/KEY serve a small solid image (colour from the name) for the
 * seed data's pictures; GET /FileServer/html/NAME serves a post's body from data/html.json.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Backend {
    /** One endpoint: returns the reply's obj, or throws ApiError for another code. */
    public interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** A reply with a code other than 0. */
    public static class ApiError extends Exception {
        public final int code;
        public final Object obj;

        public ApiError(int code, Object obj) {
            super(code + ": " + obj);
            this.code = code;
            this.obj = obj;
        }
    }

    /** One request: its body, the body's obj, and the signed-in user where the token names one. */
    public class Req {
        public final String route;
        public final JsonObject body;
        public final JsonObject obj;
        public final String query;

        Req(String route, JsonObject body, String query) {
            this.route = route;
            this.body = body;
            JsonElement o = body.get("obj");
            this.obj = o != null && o.isJsonObject() ? o.getAsJsonObject() : new JsonObject();
            this.query = query;
        }

        public String token() {
            JsonElement t = body.get("token");
            if (t == null || t.isJsonNull()) {
                t = obj.get("token");
            }
            return t == null || t.isJsonNull() ? "" : t.getAsString();
        }

        /** The signed-in user, or code 4. */
        public JsonObject user() throws ApiError {
            JsonObject user = userOrNull();
            if (user == null) {
                throw new ApiError(4, "请先登录");
            }
            return user;
        }

        public JsonObject userOrNull() {
            Integer uid = tokens.get(token());
            return uid == null ? null : users.get(uid);
        }

        public String str(String key, String def) {
            JsonElement e = obj.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsString();
        }

        public int num(String key, int def) {
            JsonElement e = obj.get(key);
            if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
                return def;
            }
            return (int) Double.parseDouble(e.getAsString());
        }
    }

    /** The picture host of the seed data. */
    public static final String IMAGES = "//img.lelestreet.example";
    public final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Users by uid, and the uid of each issued token. */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final File dataDir;

    public Backend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        UserApi.register(this);
        ListsApi.register(this);
        GoodsApi.register(this);
        WalletApi.register(this);
        MessagesApi.register(this);
        HomeApi.register(this);
        WebApi.register(this);
        // Last: it takes over the post collections of the shared Users! routes.
        CommunityApi.register(this);
    }

    /** Starts a backend on a free port of 127.0.0.1, seeded from stubs/server/data. */
    public static Backend start() throws IOException {
        Backend backend = new Backend(new File("stubs/server/data"));
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** Scheme, host and port of this server, as the app's setting takes them. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The handler of a route, or null: lets a later area take over a route it shares. */
    public Handler handler(String name) {
        return routes.get(name);
    }

    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** A seed file of data/, with {base} replaced by this server's address. */
    public JsonElement data(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
            // pictures as the real backend gives them: protocol-relative, on a host of their own that
            // the app's setting maps to this server, as it does every other request
            return JsonParser.parseString(text.replace("{base}/img/", IMAGES + "/img/").replace("{base}", base()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a new token for a user. */
    public String signIn(int uid) {
        String token = "t" + uid + "-" + Long.toHexString(System.nanoTime());
        tokens.put(token, uid);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.contains("/data/download/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            if (path.contains("/FileServer/html/")) {
                // a post's body, by the file name that its content starts with: HTML text, or an
                // article's sections as JSON
                JsonElement page = data("html.json").getAsJsonObject().get(path.substring(path.lastIndexOf('/') + 1));
                if (page == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", (page.isJsonPrimitive() ? page.getAsString()
                            : gson.toJson(page)).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String route = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.action$", "");
            Handler handler = routes.get(route);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no route " + route).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = new JsonObject();
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                JsonElement parsed = text.trim().isEmpty() ? null : JsonParser.parseString(text);
                if (parsed != null && parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            }
            JsonObject reply = new JsonObject();
            try {
                Object obj = handler.handle(new Req(route, body, exchange.getRequestURI().getQuery()));
                reply.addProperty("code", 0);
                reply.add("obj", gson.toJsonTree(obj));
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.add("obj", gson.toJsonTree(e.obj));
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] image(String path) throws IOException {
        int hash = path.hashCode();
        // a file key ends in its picture's width and height, four digits each, as the app reads them
        boolean sized = path.contains("/data/download/") && path.matches(".*\\d{8}");
        int w = sized ? Math.max(Integer.parseInt(path.substring(path.length() - 8, path.length() - 4)), 1) : 60;
        int h = sized ? Math.max(Integer.parseInt(path.substring(path.length() - 4)), 1) : 60;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x60 + (hash & 0x7f), 0x60 + ((hash >> 8) & 0x7f), 0x60 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
