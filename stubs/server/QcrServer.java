package server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers, which cannot be had: its backend (/api/...), the web pages it
 * shows (/mobile/...) and the sign service. One small HTTP server on this machine that keeps
 * everything in memory. SMS codes are printed to its log, which stands in for the SMS gateway.
 * Answers use the envelope {"code", "success", "message", "data"} that the app's JsonResultParser
 * reads. Start it with: java server.QcrServer [port]
 */
public class QcrServer {
    private static final Gson gson = new Gson();
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> rawEndpoints = new HashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    /** The update info the server holds; null when there is none. */
    public Map<String, Object> updateInfo;
    /**
     * Which verification path the app takes: "TX_SDK" for the OCR and face SDKs, else in-app
     * (system property qcr.verifyType).
     */
    public String verifyType = System.getProperty("qcr.verifyType", "QKK");
    /** The version the version server holds (VersionService). */
    public String licenceVersion = "1";
    private int nextUserId = 1000;

    /** One user of the backend. */
    public static class User {
        public int id;
        public String mobile;
        public String token;
        public String realName;
        public boolean realNameDone;
        /** The person's ID card as the issuing record holds it (fed by the run or a test). */
        public Map<String, String> card;
        public String workCityName;
        public String workAddr;
        public String email;
        /** Front and back ID-card images, Base64, as last uploaded. */
        public String frontImage;
        public String backImage;
        public byte[] faceVideo;
        public byte[] willingVideo;
        public boolean videoAuth;
        public boolean signAuth;
        public final Map<String, Object> faceCode = new LinkedHashMap<>();
        public final java.util.List<Map<String, Object>> signatures = new java.util.ArrayList<>();
    }

    /** Thrown by an endpoint to answer with a failure envelope. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    interface Endpoint {
        Object answer(Request request);
    }

    /** A parsed request: its parameters and, when a token came along, its user. */
    public static class Request {
        final Map<String, Object> params;
        final User user;

        Request(Map<String, Object> params, User user) {
            this.params = params;
            this.user = user;
        }

        String param(String name) {
            Object value = params.get(name);
            return value == null ? null : String.valueOf(value);
        }

        User user() {
            if (user == null) {
                throw new Refusal("登录已失效，请重新登录");
            }
            return user;
        }
    }

    public QcrServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        endpoint("/api/app/checkUpdate", r -> updateInfo);
        endpoint("/api/sms/send", this::sendCode);
        endpoint("/api/user/loginByCode", this::loginByCode);
        endpoint("/api/user/logout", r -> {
            usersByToken.remove(r.user().token);
            return true;
        });
        endpoint("/api/auth/check", r -> r.user().realNameDone);
        AccountService.register(this);
        VerifyService.register(this);
        SignService.register(this, http);
        VersionService.register(this);
    }

    public QcrServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint whose answer is the whole JSON body, as the SDK services answer. */
    void rawEndpoint(String path, Endpoint endpoint) {
        rawEndpoints.put(path, endpoint);
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * Seeds the update it offers (system property qcr.update) and the people it knows, as
     * "phone:name:cardNum[:verified][:city:address:email]" entries separated by ';' (an empty fourth
     * field for an unverified person with the last three): each gets the ID-card record the issuing
     * office holds; "verified" marks the real-name check, the videos and the signature as done;
     * city, address and email are the person's work city, work address and email.
     */
    public void seed(String people) {
        String update = System.getProperty("qcr.update", "");
        if (!update.isEmpty()) {
            // "version url [force]": the update the server offers.
            String[] fields = update.split(" ");
            updateInfo = new LinkedHashMap<>();
            updateInfo.put("version", fields[0]);
            updateInfo.put("appFileUrl", fields[1]);
            updateInfo.put("enabled", true);
            updateInfo.put("tipsUpdate", true);
            updateInfo.put("forceUpdate", fields.length > 2 && "force".equals(fields[2]));
        }
        for (String entry : people.split(";")) {
            String[] fields = entry.trim().split(":");
            if (fields.length < 3) {
                continue;
            }
            User user = register(fields[0]);
            Map<String, String> card = new HashMap<>();
            card.put("name", fields[1]);
            card.put("cardNum", fields[2]);
            card.put("sex", "男");
            card.put("nation", "汉");
            card.put("birth", fields[2].length() >= 14 ? fields[2].substring(6, 14) : "");
            card.put("address", "北京市朝阳区");
            card.put("office", "北京市公安局朝阳分局");
            card.put("validDate", "2020.01.01-2040.01.01");
            user.card = card;
            boolean verified = fields.length > 3 && "verified".equals(fields[3]);
            user.realName = verified ? fields[1] : null;
            user.realNameDone = user.videoAuth = user.signAuth = verified;
            user.workCityName = fields.length > 4 ? fields[4] : null;
            user.workAddr = fields.length > 5 ? fields[5] : null;
            user.email = fields.length > 6 ? fields[6] : null;
        }
    }

    /** The code last sent to this phone, as the SMS log shows it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public boolean isLoggedIn(String token) {
        return token != null && usersByToken.containsKey(token);
    }

    public User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    /** The user of this phone, made on first use, with a new login token. */
    public synchronized User register(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.mobile = mobile;
            usersByMobile.put(mobile, user);
        }
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        return user;
    }

    private Object sendCode(Request r) {
        return sendCode(r.param("mobile"));
    }

    Object sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            throw new Refusal("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] to " + mobile + ": 验证码 " + code);
        return true;
    }

    /** Takes the phone's code once: the right code is used up, a wrong one is refused. */
    void checkCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new Refusal("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private Object loginByCode(Request r) {
        String mobile = r.param("mobile");
        checkCode(mobile, r.param("code"));
        User user = register(mobile);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("id", user.id);
        login.put("mobile", user.mobile);
        login.put("userName", user.mobile);
        login.put("realName", user.realName);
        login.put("userToken", user.token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.id);
        data.put("doReal", user.realNameDone);
        data.put("user", login);
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/mobile/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            Endpoint raw = rawEndpoints.get(path);
            if (endpoint == null && raw == null) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            Request request = new Request(readParams(exchange), token == null ? null : usersByToken.get(token));
            if (raw != null) {
                sendJson(exchange, raw.answer(request));
                return;
            }
            Object data;
            try {
                data = endpoint.answer(request);
            } catch (Refusal refusal) {
                sendJson(exchange, envelope(400, false, refusal.getMessage(), null));
                return;
            }
            sendJson(exchange, envelope(200, true, "成功", data));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, envelope(500, false, "服务器繁忙，请稍后重试!!", null));
        }
    }

    private static Map<String, Object> envelope(int code, boolean success, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("success", success);
        body.put("message", message);
        body.put("data", data);
        return body;
    }

    private String page(String path) {
        String title;
        switch (path) {
            case "/mobile/agreement/service":
                title = "用户服务协议";
                break;
            case "/mobile/agreement/privacy":
                title = "隐私协议";
                break;
            default:
                title = path;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    private Map<String, Object> readParams(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else if (body.length > 0) {
            Map<String, Object> json = gson.fromJson(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)), Map.class);
            params.putAll(json);
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        QcrServer server = new QcrServer(port).start();
        server.seed(System.getProperty("qcr.users", ""));
        System.out.println("server stand-in listening on " + server.url());
    }
}
