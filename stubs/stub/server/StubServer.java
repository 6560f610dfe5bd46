package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here (the README names it). It keeps its
 * data in memory, loaded from seed.json beside it, and answers each request the app makes with
 * the {retCode, retMsg, retData} envelope, computed from the request and its data. Images are
 * served under /img/ from the img folder beside it. Tests and the start run it in-process.
 */
public class StubServer {

    /**
     * Answers one request path with its retData, or throws Refusal.
     */
    public interface Route {
        Object handle(Request request) throws Refusal;
    }

    /**
     * A request the server refuses, with the retCode and retMsg it answers.
     */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String contentType;
        public final byte[] body;

        Request(String path, String query, String contentType, byte[] body) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
            parseForm(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defValue : Integer.parseInt(value);
        }

        /**
         * The account that sent the request.
         */
        public int uin() {
            return intParam("uin", 0);
        }
    }

    /**
     * The server's data; routes read and change it while holding the server's lock.
     */
    public final JsonObject data;
    /**
     * Uploaded files by name, served under /img/ beside the seed images.
     */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        InputStream seed = StubServer.class.getResourceAsStream("seed.json");
        data = new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        // Room home, search and web pages
        HomeRoutes.register(this);

        // Background sync
        SyncRoutes.register(this);

        // Pre-live screen and uploads
        LiveRoutes.register(this);

        // Room screen
        RoomRoutes.register(this);

        // Gift panel and mic seats
        GiftRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Starts answering on this machine's loopback address; port 0 takes a free port.
     */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/img/")) {
            InputStream image = StubServer.class.getResourceAsStream("img/" + path.substring(5));
            byte[] bytes = image != null ? readAll(image) : files.get(path.substring(5));
            reply(exchange, bytes == null ? 404 : 200, "image/png", bytes == null ? new byte[0] : bytes);
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), body);
        JsonObject envelope = new JsonObject();
        try {
            Object retData;
            synchronized (this) {
                retData = route.handle(request);
            }
            envelope.addProperty("retCode", 0);
            envelope.addProperty("retMsg", "ok");
            envelope.add("retData", retData instanceof JsonElement ? (JsonElement) retData : new Gson().toJsonTree(retData));
        } catch (Refusal refusal) {
            envelope.addProperty("retCode", refusal.code);
            envelope.addProperty("retMsg", refusal.getMessage());
        }
        reply(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
