/*
 * Stand-in for the SDK platform's server, which can't be had here: the JDK's HTTP server on
 * 127.0.0.1, its port chosen when it starts. It speaks the SDK's protocol (on the SDK host's paths
 * an AES "data" field signed with the release key; game time signed with the app key; crash logs
 * with their own sign) and keeps accounts, sessions, roles, game time and crash logs in memory.
 * The game it knows (ids and keys), the pay mode and its version answer come from
 * stubs/server.json; it serves the plugin and update APKs that the build puts in target/plugins.
 * The app is pointed at it with -Dky.sdk.server=<address()>.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SdkServer {

    private static final Path FILES = Paths.get("target/plugins");

    /** Its data (stubs/server.json): "game", "xk_pay" and the "version" answer. */
    public final JsonObject data;
    /** userid to the session id of its last login. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** userid to the seconds of game time reported. */
    public final Map<String, Integer> gameSeconds = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    public final List<String> crashLogs = new CopyOnWriteArrayList<>();

    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final HttpServer http;

    private SdkServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private JsonObject game() {
        return data.getAsJsonObject("game");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            Path file = FILES.resolve(path.substring("/files/".length()));
            boolean found = Files.isRegularFile(file);
            reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        Map<String, String> form = split(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String answer;
        if (path.endsWith("/gameDuration")) {
            answer = gameDuration(form).toString();
        } else if (path.endsWith("/crash")) {
            answer = crash(decode(form)).toString();
        } else {
            String plain = form.containsKey("data")
                    ? aes(Cipher.DECRYPT_MODE, URLDecoder.decode(form.get("data"), "utf-8")) : null;
            answer = aes(Cipher.ENCRYPT_MODE, (plain == null ? answer(1010, "解密失败", null)
                    : sdk(path, split(plain))).toString());
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The SDK host's paths: the sign with the release key, then the game's release id. */
    private JsonObject sdk(String path, Map<String, String> signed) throws IOException {
        if (!signOk(signed, game().get("release_key").getAsString())) {
            return answer(1010, "签名错误", null);
        }
        Map<String, String> params = decode(signed);
        if (!game().get("release_id").getAsString().equals(params.get("isid"))) {
            return answer(1037, "非法渠道", null);
        }
        switch (path) {
            case "/index/updategame_v2":
                return answer(0, "", withAddress(data.getAsJsonObject("version").deepCopy()));
            case "/index/login":
                return login(params);
            case "/index/pay":
                if (!sessionOk(params.get("userid"), params.get("sessionid"))) {
                    return answer(1003, "登录已失效", null);
                }
                JsonObject order = new JsonObject();
                order.addProperty("orderid", "KY" + ids.incrementAndGet());
                return answer(data.get("xk_pay").getAsBoolean() ? 1 : 0, "", order);
            case "/index/updateRole":
                if (!sessions.containsKey(String.valueOf(params.get("issue_uid")))) {
                    return answer(1003, "登录已失效", null);
                }
                roles.add(params);
                return answer(0, "", null);
            default:
                return answer(404, "未知接口 " + path, null);
        }
    }

    /** The first login of an account registers it; a wrong password is refused. */
    private JsonObject login(Map<String, String> params) {
        String username = params.get("username");
        String password = params.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return answer(1001, "请输入账号和密码", null);
        }
        String[] newAccount = {String.valueOf(ids.incrementAndGet()), password};
        String[] account = accounts.putIfAbsent(username, newAccount);
        boolean registered = account == null;
        account = registered ? newAccount : account;
        if (!account[1].equals(password)) {
            return answer(1002, "密码错误", null);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(account[0], session);
        JsonObject user = new JsonObject();
        user.addProperty("userid", account[0]);
        user.addProperty("sessionid", session);
        user.addProperty("username", username);
        user.addProperty("isnewuser", registered ? 1 : 0);
        return answer(0, "", user);
    }

    private JsonObject gameDuration(Map<String, String> signed) throws IOException {
        if (!signOk(signed, game().get("app_key").getAsString())) {
            return answer(1010, "签名错误", null);
        }
        Map<String, String> params = decode(signed);
        if (!sessionOk(params.get("userid"), params.get("sessionid"))) {
            return answer(1003, "登录已失效", null);
        }
        gameSeconds.merge(params.get("userid"), Integer.parseInt(params.get("duration")), Integer::sum);
        return answer(0, "", null);
    }

    private JsonObject crash(Map<String, String> params) {
        // a field sent empty is left out of the form and signs as empty
        String expected = md5("new.sdk.example" + params.getOrDefault("appid", "") + "&" + params.getOrDefault("crash_log", "")
                + "&" + params.getOrDefault("mobile_model", "") + "&" + params.getOrDefault("version", ""));
        if (!expected.equals(params.get("sign"))) {
            return answer(1010, "签名错误", null);
        }
        crashLogs.add(params.get("crash_log"));
        return answer(0, "", null);
    }

    private boolean sessionOk(String userId, String sessionId) {
        return userId != null && sessionId != null && sessionId.equals(sessions.get(userId));
    }

    /** The sign: the other fields in key order as k=v joined by &amp;, the key appended, MD5. */
    private static boolean signOk(Map<String, String> params, String key) {
        Map<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        sorted.remove("sign_type");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(text + key).equals(sign);
    }

    private JsonElement withAddress(JsonObject version) {
        prefix(version);
        for (JsonElement plugin : version.getAsJsonArray("plugins")) {
            prefix(plugin.getAsJsonObject());
        }
        return version;
    }

    private void prefix(JsonObject item) {
        JsonElement url = item.get("download_url");
        if (url != null && url.getAsString().startsWith("/")) {
            item.addProperty("download_url", address() + url.getAsString());
        }
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private String aes(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(game().get("release_key").getAsString()
                    .getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** k=v pairs joined by &amp;, the values left as sent. */
    private static Map<String, String> split(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static Map<String, String> decode(Map<String, String> fields) throws IOException {
        Map<String, String> decoded = new HashMap<>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            decoded.put(entry.getKey(), URLDecoder.decode(entry.getValue(), "utf-8"));
        }
        return decoded;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // one request a connection: the JDK's server may leave a kept-alive one unanswered
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
