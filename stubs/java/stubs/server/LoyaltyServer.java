package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local stand-in for the loyalty platform's REST server, which can't be had here: the endpoints
 * the app's REST modules call, with the members and their data kept in memory. It listens on the
 * loopback address only.
 *
 * Start: {@code java stubs.server.LoyaltyServer [port] [apiKey] [clientId] [clientSecret]}; the
 * defaults are the app's settings (port 8089).
 */
public class LoyaltyServer {

    public static final int DEFAULT_PORT = 8089;

    public interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;
        boolean open;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Store store;
    private final String apiKey;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public LoyaltyServer(String apiKey, String clientId, String clientSecret) {
        this.apiKey = apiKey;
        this.store = new Store(clientId, clientSecret);
        CoreEndpoints.register(this);
        ProfileEndpoints.register(this);
        NewsfeedEndpoints.register(this);
        PlacesEndpoints.register(this);
        MessagesEndpoints.register(this);
        ChallengesEndpoints.register(this);
        AppEndpoints.register(this);
        RewardsEndpoints.register(this);
    }

    public Store getStore() {
        return store;
    }

    /** Paths are regular expressions of the path after the leading "/"; groups are path parameters. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** A route that answers without the API key: files that apps load as they load any web file. */
    public void openRoute(String method, String path, Handler handler) {
        route(method, path, handler);
        routes.get(routes.size() - 1).open = true;
    }

    public LoyaltyServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = Reply.error(500, 5000, "server_error", String.valueOf(e.getMessage()));
        }
        boolean file = reply.body instanceof byte[];
        byte[] body = file ? (byte[]) reply.body : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? reply.contentType : "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", reply.cacheControl);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        boolean open = routes.stream().anyMatch(route -> route.open && route.path.matcher(path).matches());
        if (apiKey != null && !open && !apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
            return Reply.error(401, 4000, "invalid_api_key", "The API key is missing or wrong.");
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(exchange.getRequestMethod())) {
                return route.handler.handle(new Call(this, exchange, matcher));
            }
        }
        return pathKnown ? Reply.error(405, 4050, "method_not_allowed", "Method not allowed.")
                : Reply.error(404, 4040, "not_found", "No such endpoint: " + path);
    }

    /** One request: its query, form or JSON body, path parameters and the member it comes from. */
    public static final class Call {
        private final LoyaltyServer server;
        private final Matcher pathMatch;
        private final Map<String, List<String>> query;
        private final byte[] raw;
        private final String body;
        private final Map<String, List<String>> form;
        private final com.sun.net.httpserver.Headers headers;

        Call(LoyaltyServer server, HttpExchange exchange, Matcher pathMatch) throws IOException {
            this.server = server;
            this.headers = exchange.getRequestHeaders();
            this.pathMatch = pathMatch;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.raw = in.readAllBytes();
                this.body = new String(raw, StandardCharsets.UTF_8);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(body) : new LinkedHashMap<>();
        }

        public String path(int group) {
            return pathMatch.group(group);
        }

        public int pathInt(int group) {
            return Integer.parseInt(pathMatch.group(group));
        }

        public String query(String name) {
            return first(query.get(name));
        }

        public String form(String name) {
            return first(form.get(name));
        }

        /** Every value of a repeated form field, in order; empty when there is none. */
        public List<String> formValues(String name) {
            return new ArrayList<>(form.getOrDefault(name, new ArrayList<>()));
        }

        /** The form's fields, each with its first value. */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<>();
            form.forEach((name, values) -> fields.put(name, first(values)));
            return fields;
        }

        private static String first(List<String> values) {
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public Store getStore() {
            return server.store;
        }

        /** A request header's first value, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        public String body() {
            return body;
        }

        /** The body's bytes as sent (a multipart body's files among them). */
        public byte[] rawBody() {
            return raw;
        }

        /** The member whose access token the request carries, or null. */
        public Store.Member member() {
            return server.store.memberForAccessToken(query("access_token"));
        }

        /** True when the request carries the server's client id and secret, in its query or form. */
        public boolean hasClientCredentials() {
            String id = query("client_id") != null ? query("client_id") : form("client_id");
            String secret = query("client_secret") != null ? query("client_secret") : form("client_secret");
            return server.store.isClient(id, secret);
        }
    }

    /** A JSON answer with its HTTP status. */
    public static final class Reply {
        final int status;
        final Object body;
        String contentType;
        String cacheControl = "no-store";

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        /** The platform's envelope: {"success": true, "message": ..., "data": ...}. */
        public static Reply data(String message, Object data) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", true);
            body.put("message", message);
            body.put("data", data);
            return ok(body);
        }

        /** Lets the app keep the answer for the given seconds (the platform's lists and posts). */
        public Reply cacheFor(int seconds) {
            cacheControl = "private, max-age=" + seconds;
            return this;
        }

        /** A file's bytes, sent as they are. */
        public static Reply file(String contentType, byte[] data) {
            Reply reply = ok(data);
            reply.contentType = contentType;
            return reply;
        }

        public static Reply success(String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", true);
            body.put("message", message);
            return ok(body);
        }

        /** The platform's error body: {"code": ..., "name": ..., "message": ...}. */
        public static Reply error(int status, int code, String name, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", code);
            body.put("name", name);
            body.put("message", message);
            return new Reply(status, body);
        }

        public static Reply invalidToken() {
            return error(401, 4003, "invalid_token", "Your session has expired. Please log in again.");
        }

        public static Reply invalidClient() {
            return error(401, 4001, "invalid_client", "Unknown client.");
        }
    }

    static Map<String, List<String>> parseForm(String encoded) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String apiKey = args.length > 1 ? args[1] : "local-api-key";
        String clientId = args.length > 2 ? args[2] : "local-client";
        String clientSecret = args.length > 3 ? args[3] : "local-secret";
        LoyaltyServer server = new LoyaltyServer(apiKey, clientId, clientSecret).start(port);
        System.out.println("Loyalty server listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
