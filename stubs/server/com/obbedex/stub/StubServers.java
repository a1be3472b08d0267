// Stand-in for the servers the code talks to: the SDK service, the hub, the pay gateway, the events collector and the behaviour collector.
package com.obbedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * One HTTP server on 127.0.0.1 serving each service under its own prefix, state in memory:
 * /sdk (the SDK service; the code appends /api/v1/...), /hub, /gateway, /events and /nppa.
 * start() sets the system properties sdk.server, hub.server, gateway.server, events.server and
 * nppa.server to the base addresses. A later start() in the same JVM reuses the port where it
 * can, because the code keeps addresses it has read once (SdkApiClient's base url, NPPAHelper's
 * URL); each start() begins with fresh state.
 */
@SuppressWarnings("unchecked")
public final class StubServers {

    /** One request as received: its params are the query, the form body and a JSON body's top-level fields. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Object json;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }
    }

    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, Object value) {
            return new Answer(status, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Answer text(int status, String type, String text) {
            return new Answer(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class GatewayOrder {
        String id;
        String appId;
        String userId;
        Map<String, Object> body;
        // 0 unpaid (H5 onResume reads it as not paid, QR polling goes on), 4 paid
        int status = 0;
        long created;
    }

    private static HttpServer server;
    private static int port;
    private static String base;
    private static final List<Request> requests = new ArrayList<>();
    private static final Map<String, List<Object>> nextAnswers = new LinkedHashMap<>();
    static SdkService sdk;
    // hub
    private static final Map<String, String> hubUsers = new HashMap<>();
    private static boolean hubForbidLogin;
    private static boolean hubForbidPay;
    private static int seq;
    // gateway
    private static final List<GatewayOrder> gatewayOrders = new ArrayList<>();
    // collectors
    private static final List<Object> events = new ArrayList<>();

    private StubServers() {
    }

    /** Starts the servers (or keeps them running), clears all state and sets the five properties. Returns the root address. */
    public static synchronized String start() {
        requests.clear();
        nextAnswers.clear();
        hubUsers.clear();
        hubForbidLogin = false;
        hubForbidPay = false;
        gatewayOrders.clear();
        events.clear();
        seq = 0;
        if (server == null) {
            server = bind(port);
            port = server.getAddress().getPort();
            server.createContext("/", StubServers::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        base = "http://127.0.0.1:" + port;
        sdk = new SdkService(base + "/sdk");
        System.setProperty("sdk.server", base + "/sdk");
        System.setProperty("hub.server", base + "/hub");
        System.setProperty("gateway.server", base + "/gateway");
        System.setProperty("events.server", base + "/events");
        System.setProperty("nppa.server", base + "/nppa");
        System.out.println("[stub] servers at " + base);
        return base;
    }

    private static HttpServer bind(int wanted) {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", attempt < 20 ? wanted : 0), 0);
            } catch (IOException e) {
                if (wanted == 0 || attempt >= 20) throw new UncheckedIOException(e);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The root address, e.g. http://127.0.0.1:PORT (the services are below it). */
    public static synchronized String base() {
        return base;
    }

    /** Every request received since start(), oldest first. */
    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The latest request whose path ends with pathEnd (e.g. "login/by_psw"), or null. */
    public static synchronized Request lastRequest(String pathEnd) {
        for (int k = requests.size() - 1; k >= 0; k--) {
            if (requests.get(k).path.endsWith(pathEnd)) return requests.get(k);
        }
        return null;
    }

    /**
     * The next request whose path ends with pathEnd is answered with this error code in the
     * service's own way: SDK service {code,msg} (3001 also carries url, ticket and cancelable,
     * and the page at that url holds the real answer), hub HTTP 400 {code,msg}, gateway
     * {code,msg}, behaviour collector {code}, events collector a body that is not OK.
     */
    public static synchronized void failNext(String pathEnd, int code) {
        queue(pathEnd, code);
    }

    /** The next request whose path ends with pathEnd gets this body as it stands (e.g. text that is not JSON). */
    public static synchronized void answerNextRaw(String pathEnd, String body) {
        queue(pathEnd, body);
    }

    private static void queue(String pathEnd, Object answer) {
        List<Object> q = nextAnswers.get(pathEnd);
        if (q == null) nextAnswers.put(pathEnd, q = new ArrayList<>());
        q.add(answer);
    }

    /** The last SMS code sent to this mobile, or null. */
    public static synchronized String lastSmsCode(String mobile) {
        return sdk.smsCodes.get(mobile);
    }

    /** Makes an SDK-service account with this mobile (may be null) and password; returns its user id. */
    public static synchronized int addAccount(String mobile, String password) {
        SdkService.Account a = sdk.newAccount();
        a.mobile = mobile;
        a.password = password;
        return a.uid;
    }

    /** Sets the coin balance of the account with this user id or mobile (balances start at zero). */
    public static synchronized void setCoinBalance(String account, int coins) {
        sdk.find(account).coins = coins;
    }

    /** Adds an unread message for the account with this user id or mobile (accounts start with none); reading its page marks it read. */
    public static synchronized void addMessage(String account, String title) {
        List<Map<String, Object>> m = sdk.find(account).messages;
        m.add(Json.obj("id", m.size() + 1, "created_time", System.currentTimeMillis() / 1000, "msg_type", 1, "redot", 2, "title", title));
    }

    /** Marks the account as a minor: user/info then asks for screen time checks and spending is limited. */
    public static synchronized void setMinor(String account, boolean minor) {
        sdk.find(account).minor = minor;
    }

    /** Sets the popup that popups/info gives (null content: no popup). */
    public static synchronized void setPopup(String id, String content) {
        sdk.popupId = id;
        sdk.popupContent = content;
    }

    /** Publishes an upgrade: check_update reports it to builds below versionCode, the file is served with md5 and size. */
    public static synchronized void publishUpgrade(int versionCode, String versionName, byte[] file) {
        sdk.upgradeCode = versionCode;
        sdk.upgradeName = versionName;
        sdk.upgradeFile = file;
    }

    /** The JSON the verification page for this ticket hands to the SDK's JS bridge (the real answer, code 0), or null. */
    public static synchronized String verifiedAnswer(String ticket) {
        Object answer = sdk.verifyAnswers.get(ticket);
        return answer == null ? null : Json.write(answer);
    }

    /** Marks an SDK-service order paid: a coin-pay order (coins are taken) or a coin recharge order (coins are added). */
    public static synchronized void markSdkOrderPaid(String orderId) {
        if (!sdk.markPaid(orderId)) throw new IllegalArgumentException("no SDK order " + orderId);
    }

    /** Marks a gateway order paid, by matrix order id or app order id; a recharge order behind it is paid too. */
    public static synchronized void markGatewayOrderPaid(String orderId) {
        for (GatewayOrder o : gatewayOrders) {
            if (o.id.equals(orderId) || orderId.equals(o.body.get("app_orderid"))) {
                o.status = 4;
                sdk.markPaid(String.valueOf(o.body.get("app_orderid")));
                sdk.useCoupons(o.userId, o.body.get("coupons"));
                return;
            }
        }
        throw new IllegalArgumentException("no gateway order " + orderId);
    }

    /** What the hub's game/config says is forbidden (both allowed after start()). */
    public static synchronized void setHubForbidden(boolean login, boolean payment) {
        hubForbidLogin = login;
        hubForbidPay = payment;
    }

    /** Every upload the events collector accepted, as parsed JSON. */
    public static synchronized List<Object> events() {
        return new ArrayList<>(events);
    }

    // ---------------------------------------------------------------- plumbing

    private static void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Request r = read(ex);
            System.out.println("[stub] " + r.method + " " + r.path);
            synchronized (StubServers.class) {
                requests.add(r);
                a = injected(r);
                if (a == null) a = route(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            a = Answer.text(500, "text/plain", String.valueOf(t));
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        String range = ex.getRequestHeaders().getFirst("Range");
        byte[] body = a.body;
        int status = a.status;
        if (range != null && range.matches("bytes=\\d+-") && status == 200 && a.type.startsWith("application/vnd")) {
            int from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            body = java.util.Arrays.copyOfRange(body, from, body.length);
            status = 206;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), new String(buf.toByteArray(), StandardCharsets.UTF_8));
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey(), h.getValue().get(0));
        }
        form(r, ex.getRequestURI().getRawQuery());
        // A JSON body is told by its first character: HttpURLConnection labels a POST without a
        // type as form-encoded.
        String type = r.header("Content-Type");
        String start = r.body.trim();
        if (start.startsWith("{") || start.startsWith("[") || type != null && type.contains("json") && !start.isEmpty()) {
            r.json = Json.parse(r.body);
            if (r.json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) r.json).entrySet()) {
                    Object v = e.getValue();
                    r.params.put((String) e.getKey(), v instanceof String ? (String) v : Json.write(v));
                }
            }
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            form(r, r.body);
        }
        return r;
    }

    private static void form(Request r, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Answer injected(Request r) {
        for (Iterator<Map.Entry<String, List<Object>>> it = nextAnswers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<Object>> e = it.next();
            if (!r.path.endsWith(e.getKey())) continue;
            Object answer = e.getValue().remove(0);
            if (e.getValue().isEmpty()) it.remove();
            if (answer instanceof String) return Answer.text(200, "application/json; charset=UTF-8", (String) answer);
            int code = (Integer) answer;
            String msg = "stand-in error " + code;
            if (r.path.startsWith("/sdk/")) {
                if (code == 3001) return sdk.verification(r, r.path.substring(5));
                return Answer.json(200, Json.obj("code", code, "msg", msg));
            }
            if (r.path.startsWith("/hub/")) return Answer.json(400, Json.obj("code", code, "msg", msg));
            if (r.path.startsWith("/events")) return Answer.text(200, "text/plain", "ERROR " + code);
            return Answer.json(200, Json.obj("code", code, "msg", msg));
        }
        return null;
    }

    private static Answer route(Request r) {
        String p = r.path;
        if (p.startsWith("/sdk/")) return sdk.handle(r, p.substring(5));
        if (p.startsWith("/hub/api/v1/")) return hub(r, p.substring(12));
        if (p.startsWith("/gateway/")) return gateway(r, p.substring(8));
        if (p.equals("/events") || p.equals("/events/")) return event(r);
        if (p.equals("/nppa/api/v1/cp/behavior/collection/loginout") && r.method.equals("POST")) return behaviour(r);
        return Answer.json(404, Json.obj("code", 404, "msg", "no such path " + p));
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain PNG of one colour, for the images the servers hand out (icons, ads, the Alipay QR code). */
    static Answer png(int size, Color color) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Answer(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- hub

    private static Answer hub(Request r, String ep) {
        if (ep.equals("device_init") && r.method.equals("POST")) {
            String id = md5("hubdev|" + r.body).substring(0, 16);
            return Answer.json(200, Json.obj("device_id", id, "device_key", md5("hubkey|" + id)));
        }
        if (ep.equals("game/config") && r.method.equals("GET")) {
            String app = r.header("X-Param-app-id");
            if (app == null || app.isEmpty()) return Answer.json(400, Json.obj("code", 4002, "msg", "unknown app"));
            // No package signature is listed: the hub's signature check stays in force.
            return Answer.json(200, Json.obj("channel_app_id", app, "channel_app_key", md5("channel|" + app).substring(0, 16),
                    "pkg_sign", new ArrayList<>(), "forbidden", Json.obj("login", hubForbidLogin, "payment", hubForbidPay)));
        }
        if (ep.equals("reg_user") && r.method.equals("POST")) {
            String channelUid = r.param("channel_uid");
            if (channelUid == null || channelUid.isEmpty() || r.param("channel_token") == null) {
                return Answer.json(400, Json.obj("code", 1001, "msg", "channel_uid and channel_token are needed"));
            }
            String uid = hubUsers.get(channelUid);
            if (uid == null) hubUsers.put(channelUid, uid = String.valueOf(50000001 + hubUsers.size()));
            return Answer.json(200, Json.obj("uid", uid));
        }
        if (ep.equals("create_order") && r.method.equals("POST")) {
            if (hubForbidPay) return Answer.json(400, Json.obj("code", 4003, "msg", "payment forbidden"));
            Object goods = r.json instanceof Map ? ((Map<?, ?>) r.json).get("goods_info") : null;
            if (!(goods instanceof Map) || r.param("game_order_id") == null || r.param("actual_price") == null) {
                return Answer.json(400, Json.obj("code", 1001, "msg", "game_order_id, actual_price and goods_info are needed"));
            }
            Map<?, ?> g = (Map<?, ?>) goods;
            String appOrderId = "HUB" + (++seq) + "-" + r.param("game_order_id");
            return Answer.json(200, Json.obj("app_order_id", appOrderId, "product_id", String.valueOf(g.get("goods_id")),
                    "product_name", String.valueOf(g.get("goods_name")), "actual_price", ((Map<?, ?>) r.json).get("actual_price"),
                    "callback_url", base + "/hub/api/v1/pay_notify"));
        }
        return Answer.json(404, Json.obj("code", 404, "msg", "no such hub path " + ep));
    }

    // ---------------------------------------------------------------- pay gateway

    private static Answer gateway(Request r, String p) {
        String[] s = p.split("/");
        // /sdk/apps/{appId}/users/{userId}/matrix_orders
        if (s.length == 7 && s[1].equals("sdk") && s[4].equals("users") && s[6].equals("matrix_orders") && r.method.equals("POST")) {
            if (!(r.json instanceof Map) || r.param("app_orderid") == null || r.param("order_price") == null) {
                return Answer.json(200, Json.obj("code", 1001, "msg", "app_orderid and order_price are needed"));
            }
            GatewayOrder o = new GatewayOrder();
            o.id = "MX" + (100000 + (++seq));
            o.appId = s[3];
            o.userId = s[5];
            o.body = (Map<String, Object>) r.json;
            o.created = System.currentTimeMillis() / 1000;
            gatewayOrders.add(o);
            long expired = r.param("expired_time") != null ? Long.parseLong(r.param("expired_time")) : o.created + 1800;
            return Answer.json(200, Json.obj("code", 1000, "msg", "ok", "matrix_orderid", o.id, "order_info", orderInfo(o),
                    "create_time", o.created, "expired_time", expired, "order_price", o.body.get("order_price"),
                    "order_currency", o.body.get("order_currency")));
        }
        // /sdk/apps/{appId}/orders/{matrixOrderId}
        if (s.length == 6 && s[1].equals("sdk") && s[4].equals("orders") && r.method.equals("GET")) {
            for (GatewayOrder o : gatewayOrders) {
                if (o.id.equals(s[5]) && o.appId.equals(s[3])) {
                    return Answer.json(200, Json.obj("code", 1000, "msg", "ok", "orders", Collections.singletonList(Json.obj(
                            "orderid", o.id, "app_orderid", o.body.get("app_orderid"), "status", o.status, "create_time", o.created,
                            "order_price", o.body.get("order_price"), "order_currency", o.body.get("order_currency")))));
                }
            }
            return Answer.json(200, Json.obj("code", 1004, "msg", "no such order"));
        }
        if (p.equals("/qr")) return png(200, Color.BLACK);
        if (p.equals("/h5")) {
            return Answer.text(200, "text/html; charset=UTF-8", "<html><body><h3>WeChat H5 pay (stand-in)</h3><p>order "
                    + r.param("order") + " waits for payment</p></body></html>");
        }
        return Answer.json(404, Json.obj("code", 404, "msg", "no such gateway path " + p));
    }

    /** What each channel needs to go on with the order. */
    private static String orderInfo(GatewayOrder o) {
        String method = String.valueOf(o.body.get("pay_method"));
        String mode = String.valueOf(o.body.get("pay_mode"));
        String nonce = md5(o.id).substring(0, 16);
        if (method.equals("alipay") && mode.equals("superqr")) return base + "/gateway/qr?order=" + o.id + "&picSize=4";
        if (method.equals("alipay")) {
            return "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount=" + o.body.get("order_price");
        }
        if (method.equals("weixinpay") && mode.equals("qrcode")) return "weixin://wxpay/bizpayurl?pr=" + o.id;
        if (method.equals("weixinpay") && mode.equals("h5")) return base + "/gateway/h5?order=" + o.id;
        if (method.equals("weixinpay")) {
            return "appId=stand-in&partnerId=stand-in&prepayId=" + o.id + "&package=Sign=WXPay&nonceStr=" + nonce
                    + "&timeStamp=" + o.created + "&sign=" + md5(o.id + nonce);
        }
        if (method.equals("epay")) return "orderid=" + o.id;
        // QQ wallet is the channel that sends no pay_method.
        return "appId=stand-in&serialNumber=" + o.id + "&callbackScheme=qwalletstandin&tokenId=" + o.id + "&pubAcc=&pubAccHint=&nonce="
                + nonce + "&timeStamp=" + o.created + "&bargainorId=stand-in&sig=" + md5(o.id + nonce) + "&sigType=HMAC-SHA1";
    }

    /** Gateway orders made for this game user id, newest first, as {app order id, price, name, status, time, method}. */
    static List<Map<String, Object>> gatewayOrdersOf(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (GatewayOrder o : gatewayOrders) {
            if (!o.userId.equals(userId)) continue;
            out.add(0, Json.obj("orderid", o.body.get("app_orderid"), "order_price", o.body.get("order_price"),
                    "product_name", o.body.get("product_name"), "status", o.status, "time", o.created * 1000,
                    "pay_method", payKey(o)));
        }
        return out;
    }

    /** The SDK's pay-method key for the gateway order made for this app order id, or "". */
    static String payKeyOf(String appOrderId) {
        for (GatewayOrder o : gatewayOrders) {
            if (appOrderId.equals(o.body.get("app_orderid"))) return payKey(o);
        }
        return "";
    }

    private static String payKey(GatewayOrder o) {
        String channel = o.body.get("pay_method") + "/" + o.body.get("pay_mode");
        switch (channel) {
            case "alipay/app": return "payment_alipay_app";
            case "alipay/superqr": return "payment_alipay_qrcode";
            case "weixinpay/qrcode": return "payment_weixin_qrcode";
            case "weixinpay/h5": return "payment_weixin_h5";
            case "weixinpay/app": return "payment_weixin_app";
            default: return channel.startsWith("null") ? "payment_qq_app" : "payment_" + o.body.get("pay_method");
        }
    }

    // ---------------------------------------------------------------- collectors

    private static Answer event(Request r) {
        if (!r.method.equals("POST") || !(r.json instanceof Map)) return Answer.text(400, "text/plain", "a JSON object is needed");
        events.add(r.json);
        return Answer.text(200, "text/plain", "OK");
    }

    private static Answer behaviour(Request r) {
        if (r.header("X-Param-Appid") == null || r.header("X-Param-Sign") == null) {
            return Answer.json(200, Json.obj("code", 1001, "msg", "X-Param-Appid and X-Param-Sign are needed"));
        }
        if (r.param("user_id") == null || r.param("behavior_type") == null || r.param("occur_time") == null) {
            return Answer.json(200, Json.obj("code", 1002, "msg", "user_id, behavior_type and occur_time are needed"));
        }
        return Answer.json(200, Json.obj("code", 0, "msg", "ok"));
    }
}
