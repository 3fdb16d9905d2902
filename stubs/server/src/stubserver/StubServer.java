/*
 * Stand-in for every server the app calls, on one loopback HTTP server (JDK httpserver): the
 * licence service (login, register, heartbeat: always refused), recharge cards (always unpaid),
 * the VOD data method over a small catalog, the transfer key map, the country lookup, translation
 * from a small dictionary, and static files (posters, media, subtitles, the speech index zips).
 * Data lives in stubs/server/data. The app reaches it through the server setting (README).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    /** How long a transfer key stays valid. */
    static final long KEY_LIFE_MS = 1800_000L;

    private final HttpServer http;
    private final Path data;
    final Catalog catalog;
    private final JsonObject dictionary;
    private final JsonObject countries;
    private final Map<String, byte[]> published = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Object[]> transferKeys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        catalog = new Catalog(readJson(data.resolve("catalog.json")));
        dictionary = readJson(data.resolve("dictionary.json"));
        countries = readJson(data.resolve("countries.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = a free one) with the data in stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get("stubs", "server", "data"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves body under path from now on, as a release would put a file on the file server; null takes it down. */
    public void publish(String path, byte[] body) {
        if (body == null) {
            published.remove(path);
        } else {
            published.put(path, body);
        }
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonObject body = "POST".equals(ex.getRequestMethod()) && in.length > 0
                    ? JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            if (path.equals("/api/config/1-1-2")) {
                reply(ex, 200, login(body));
            } else if (path.equals("/api/config/1-1-3")) {
                reply(ex, 200, result(10032, "The session has ended, please log in again"));
            } else if (path.equals("/api/config/pay")) {
                reply(ex, 200, result(10018, "The card is invalid or has been used"));
            } else if (path.equals("/api/1-1-13")) {
                reply(ex, 200, catalog.method(body.getAsJsonObject("params")));
            } else if (path.startsWith("/api/20086/v1/map/")) {
                reply(ex, 200, transfer(path.substring("/api/20086/v1/map/".length()), body));
            } else if (path.equals("/translate")) {
                reply(ex, 200, translate(body));
            } else if (path.equals("/en")) {
                reply(ex, 200, country(ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if (path.startsWith("/media/")) {
                byte[] media = catalog.media(path);
                send(ex, media == null ? 404 : 200, media == null ? new byte[0] : media, "video/mp4");
            } else if (path.startsWith("/lucene/")) {
                byte[] file = SpeechIndex.file(catalog, path);
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            } else {
                byte[] file = published.get(path);
                Path local = data.resolve(path.substring(1)).normalize();
                if (file == null && path.startsWith("/static/") && local.startsWith(data) && Files.isRegularFile(local)) {
                    file = Files.readAllBytes(local);
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            }
        } catch (Exception e) {
            reply(ex, 500, result(500, String.valueOf(e)));
        }
    }

    static JsonObject result(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The licence part refuses every login: an unknown device is asked to register (10015); a
     * registration makes the account but it has no service time (10016, recharge needed), or
     * names an account that exists (10014, log in); a login with a wrong account or password gets
     * 10032, with a right one 10016. No reply carries a token.
     */
    private JsonObject login(JsonObject body) {
        String id = str(body, "client_id");
        String password = str(body, "password");
        boolean register = body.has("register") && body.get("register").getAsBoolean();
        if (register && id.isEmpty()) {
            id = str(body, "mac").replace(":", "");
        }
        if (id.isEmpty()) {
            return register ? result(10001, "The device has no id to register")
                    : result(10015, "This device is not registered yet");
        }
        if (register) {
            if (accounts.containsKey(id)) {
                return result(10014, "This account exists already, please log in");
            }
            if (password.isEmpty()) {
                password = String.valueOf(100000 + random.nextInt(900000));
            }
            accounts.put(id, password);
        } else if (!password.equals(accounts.get(id))) {
            return result(10032, "Wrong account or password");
        }
        JsonObject client = new JsonObject();
        client.addProperty("client_id", id);
        client.addProperty("password", password);
        client.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000));
        client.addProperty("duration", "0");
        JsonObject data = new JsonObject();
        data.add("client", client);
        JsonObject reply = result(10016, "The account has no service time left, please recharge");
        reply.add("data", data);
        return reply;
    }

    /** The transfer key map: generate_key keeps a value under a new key, get_value hands it out once. */
    private JsonObject transfer(String call, JsonObject body) {
        String payload = call.equals("generate_key") ? str(body, "value") : str(body, "key");
        if (payload.isEmpty() || !md5(str(body, "app_id") + str(body, "ts") + payload).equals(str(body, "sign"))) {
            return result(401, "Bad request or signature");
        }
        long now = System.currentTimeMillis();
        transferKeys.values().removeIf(entry -> (long) entry[1] < now);
        JsonObject data = new JsonObject();
        switch (call) {
            case "generate_key":
                if (str(body, "token").isEmpty()) {
                    return result(403, "Not logged in");
                }
                String key = String.valueOf(10000000 + random.nextInt(90000000));
                transferKeys.put(key, new Object[]{payload, now + KEY_LIFE_MS});
                data.addProperty("key", key);
                break;
            case "exist_key":
                data.addProperty("exist", transferKeys.containsKey(payload));
                break;
            case "get_value":
                Object[] entry = transferKeys.remove(payload);
                if (entry == null) {
                    return result(404, "No such key");
                }
                data.addProperty("value", (String) entry[0]);
                break;
            default:
                return result(404, "No such call");
        }
        JsonObject reply = result(200, "OK");
        reply.add("data", data);
        return reply;
    }

    /** Translates each line of q into tl from the dictionary; lines it lacks are left out. */
    private JsonObject translate(JsonObject body) {
        JsonObject words = dictionary.getAsJsonObject(str(body, "tl"));
        JsonObject found = new JsonObject();
        for (String line : str(body, "q").split("\n")) {
            if (words != null && words.has(line)) {
                found.add(line, words.get(line));
            }
        }
        JsonObject reply = result(0, "OK");
        reply.add("translations", found);
        return reply;
    }

    /** The country of the caller's address, by the longest matching prefix of the table. */
    private JsonObject country(String address) {
        String code = "ZZ";
        int best = -1;
        for (Map.Entry<String, JsonElement> row : countries.entrySet()) {
            if (address.startsWith(row.getKey()) && row.getKey().length() > best) {
                best = row.getKey().length();
                code = row.getValue().getAsString();
            }
        }
        JsonObject location = new JsonObject();
        location.addProperty("country_code", code);
        JsonObject reply = new JsonObject();
        reply.add("location", location);
        return reply;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, gson.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
