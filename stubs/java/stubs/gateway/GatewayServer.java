/*
 * Every request goes through serve, which records it in requests and routes it by path and method;
 * any exception in a handler becomes an empty 500 reply. State for each client lives in clients
 * under the id that authenticate hands out. csrfToken and ping are synchronized because both
 * rotate that client's token and key pair. The key store is made once per JVM, and the trust store
 * is derived from it.
 */
package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the geolocation SDK's servers, which can't be had here: the remote-config file and the
 * gateway (gateway/authenticate, csrftoken and the geo ping paths), over HTTPS on the loopback address.
 *
 * The gateway issues client credentials for its API key (ACL), hands out a CSRF token and an RSA public key and
 * rotates both on every ping, checks the geo vault's HS256 signature (keyed with the client id's timestamp; in
 * CSRF mode the signature comes RSA-OAEP-encrypted with the key it handed out), and places the vault's position
 * against its one circular region: distance to the border (x-gateway-geo-dtb), region and status, or the failure
 * codes of the SDK's FailureReason.
 *
 * Its certificate is made at start with the JDK's keytool; a client trusts it through {@link #trustStore()}.
 */
public class GatewayServer {

    public static final String STORE_PASSWORD = "stub-gateway";
    private static Path keyStore;
    private static Path trustStore;

    private final String apiKey;
    private final String regionName;
    private final double regionLatitude;
    private final double regionLongitude;
    private final double regionRadiusMetres;
    private static final long CSRF_TIME_TO_LIVE_MILLIS = 60_000;
    private static final int MINIMUM_TRUST = 10;
    /** Poll intervals of the remote config: {maxMeters, frequency in seconds}. */
    private static final int[][] POLL_INTERVALS = {{250, 5}, {1000, 20}, {5000, 60}};
    /** Method and path of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpsServer server;

    private static final class Client {
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String personId = "person-" + UUID.randomUUID();
        String csrfToken;
        long csrfIssuedAt;
        KeyPair keys;
    }

    public GatewayServer(String apiKey, String regionName, double latitude, double longitude, double radiusMetres) {
        this.apiKey = apiKey;
        this.regionName = regionName;
        this.regionLatitude = latitude;
        this.regionLongitude = longitude;
        this.regionRadiusMetres = radiusMetres;
    }

    public GatewayServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore())) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The base URL, on the loopback name the certificate is made for. */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /** A PKCS12 trust store (password {@link #STORE_PASSWORD}) holding the server's certificate. */
    public static synchronized Path trustStore() throws Exception {
        if (trustStore == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore())) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("gateway", keys.getCertificate("gateway"));
            trustStore = keyStore.resolveSibling("trust.p12");
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trust.store(out, STORE_PASSWORD.toCharArray());
            }
        }
        return trustStore;
    }

    private static synchronized Path keyStore() throws Exception {
        if (keyStore == null) {
            Path file = Files.createTempDirectory("stub-gateway").resolve("gateway.p12");
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            keyStore = file;
        }
        return keyStore;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try {
            if (path.equals("/config")) {
                reply(exchange, 200, remoteConfig());
            } else if (path.equals("/gateway/authenticate") && exchange.getRequestMethod().equals("POST")) {
                authenticate(exchange);
            } else if (path.equals("/csrftoken") && exchange.getRequestMethod().equals("POST")) {
                csrfToken(exchange);
            } else if ((path.equals("/ping") || path.equals("/geo/ping")) && exchange.getRequestMethod().equals("GET")) {
                ping(exchange);
            } else {
                reply(exchange, 404, null);
            }
        } catch (Exception e) {
            reply(exchange, 500, null);
        }
    }

    private JsonObject remoteConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("ConfigGeoPollInterval", true);
        JsonArray intervals = new JsonArray();
        for (int[] interval : POLL_INTERVALS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("maxMeters", interval[0]);
            entry.addProperty("frequency", interval[1]);
            intervals.add(entry);
        }
        config.add("GeoPollInterval", intervals);
        JsonObject services = new JsonObject();
        services.addProperty("Casino", "/geo/ping");
        config.add("GeoPingServiceURI", services);
        config.addProperty("BaseEndpoint", url());
        return config;
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                JsonObject.class);
        if (body == null || !body.has("gatewayAcl") || !apiKey.equals(body.get("gatewayAcl").getAsString())) {
            reply(exchange, 401, null);
            return;
        }
        String clientId = UUID.randomUUID().toString();
        Client client = new Client();
        clients.put(clientId, client);
        exchange.getResponseHeaders().set("x-client-id", clientId);
        exchange.getResponseHeaders().set("x-client-id-timestamp", client.timestamp);
        exchange.getResponseHeaders().set("x-gateway-person-id", client.personId);
        reply(exchange, 200, null);
    }

    private synchronized void csrfToken(HttpExchange exchange) throws Exception {
        String clientId = exchange.getRequestHeaders().getFirst("x-client-id");
        Client client = clientId == null ? null : clients.get(clientId);
        if (client == null) {
            reply(exchange, 401, null);
            return;
        }
        rotate(client);
        JsonObject body = new JsonObject();
        body.addProperty("csrfToken", client.csrfToken);
        body.addProperty("csrfTimeToLive", CSRF_TIME_TO_LIVE_MILLIS);
        body.addProperty("publicKey", publicKey(client.keys));
        body.addProperty("serverTime", System.currentTimeMillis());
        body.addProperty("xclientId", clientId);
        reply(exchange, 200, body);
    }

    private synchronized void ping(HttpExchange exchange) throws Exception {
        var headers = exchange.getRequestHeaders();
        Client client = clients.get(String.valueOf(headers.getFirst("x-client-id")));
        String vault = headers.getFirst("x-gateway-geo-vault");
        if (client == null || vault == null || headers.getFirst("x-gateway-app-state") == null) {
            fail(exchange, "1", null, null);
            return;
        }
        KeyPair keys = null;
        if (client.csrfToken != null) {
            if (!client.csrfToken.equals(headers.getFirst("x-gateway-geo-csrf-token"))
                    || headers.getFirst("x-gateway-geo-transaction-id") == null) {
                fail(exchange, "12.4", null, null);
                return;
            }
            if (System.currentTimeMillis() > client.csrfIssuedAt + CSRF_TIME_TO_LIVE_MILLIS) {
                fail(exchange, "12.3", null, null);
                return;
            }
            keys = client.keys;
        }
        JsonObject payload = verifiedPayload(vault, client.timestamp, keys);
        if (payload == null) {
            fail(exchange, "8", null, null);
            return;
        }
        // from here on, a CSRF client gets its token and key rotated with the answer
        String oldKey = keys == null ? null : rotate(client);
        String code = placement(payload);
        if (code != null) {
            fail(exchange, code, client, oldKey);
            return;
        }
        JsonObject location = payload.getAsJsonObject("location");
        double border = regionRadiusMetres - distanceMetres(location);
        var answer = exchange.getResponseHeaders();
        answer.set("x-gateway-status", "OK");
        answer.set("x-gateway-geo-dtb", distanceToBorder((long) border));
        answer.set("x-gateway-geo-region", regionName);
        answer.set("x-gateway-person-id", client.personId);
        answer.set("x-connection-hash", UUID.randomUUID().toString());
        if (oldKey != null) {
            answer.set("x-gateway-geo-csrf-token", client.csrfToken);
            answer.set("x-gateway-geo-public-key", publicKey(client.keys) + "::" + oldKey);
        }
        reply(exchange, 200, null);
    }

    /** The vault's payload if its signature is the client's; in CSRF mode the signature is RSA-encrypted. */
    private JsonObject verifiedPayload(String vault, String secret, KeyPair keys) {
        String[] parts = vault.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            String signature = parts[2];
            if (keys != null) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1",
                        MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
                signature = new String(rsa.doFinal(Base64.getDecoder().decode(signature)), StandardCharsets.UTF_8);
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(signature))) {
                return null;
            }
            return gson.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8),
                    JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The failure code of the vault's content and position, or null when it is inside the region. */
    private String placement(JsonObject payload) {
        if (!payload.has("source")) {
            return "9";
        }
        JsonObject state = payload.getAsJsonObject("state");
        if ("NOLOC".equals(state.get("code").getAsString())) {
            String reason = state.has("reason") ? state.get("reason").getAsString() : "";
            int index = List.of("API", "DENIED", "EXPRD", "POS", "TIME").indexOf(reason);
            return index < 0 ? "8.1" : "8." + (index + 2);
        }
        if (state.has("zTReason")) {
            String reason = state.get("zTReason").getAsString();
            return reason.equals("DEVTOLDB") ? "10.1" : reason.equals("BGDELTA") ? "10.6" : "10";
        }
        JsonObject location = payload.getAsJsonObject("location");
        if (location == null) {
            return "8.5";
        }
        if (location.get("trust").getAsInt() < MINIMUM_TRUST) {
            return "5.2";
        }
        double border = regionRadiusMetres - distanceMetres(location);
        if (Math.abs(border) < location.get("accuracy").getAsDouble()) {
            return "11.3";
        }
        return border < 0 ? "11.2" : null;
    }

    private double distanceMetres(JsonObject location) {
        double lat1 = Math.toRadians(regionLatitude);
        double lat2 = Math.toRadians(location.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(location.get("longitude").getAsDouble() - regionLongitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Exact under 1 km, a 1 km band ("A-B") under 50 km, "50000+" beyond. */
    static String distanceToBorder(long metres) {
        if (metres >= 50_000) {
            return "50000+";
        }
        if (metres >= 1_000) {
            long low = metres / 1_000 * 1_000;
            return low + "-" + (low + 1_000);
        }
        return String.valueOf(metres);
    }

    /** New CSRF token and key pair for the client; returns the public key it replaces (null for the first). */
    private String rotate(Client client) throws Exception {
        String old = client.keys == null ? null : publicKey(client.keys);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        client.keys = generator.generateKeyPair();
        client.csrfToken = UUID.randomUUID().toString();
        client.csrfIssuedAt = System.currentTimeMillis();
        return old;
    }

    private static String publicKey(KeyPair keys) {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** A failure; a client whose key was just rotated (oldKey not null) gets its new token and key too. */
    private void fail(HttpExchange exchange, String code, Client client, String oldKey) throws IOException {
        exchange.getResponseHeaders().set("x-gateway-geo-failure-code", code);
        if (oldKey != null) {
            exchange.getResponseHeaders().set("x-gateway-geo-csrf-token", client.csrfToken);
            exchange.getResponseHeaders().set("x-gateway-geo-public-key", publicKey(client.keys) + "::" + oldKey);
        }
        reply(exchange, 403, null);
    }

    private void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
