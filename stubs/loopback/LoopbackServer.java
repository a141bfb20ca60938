// Stand-in for the game's server and the YSDK server (servers that can't be had here): one
// loopback HTTP server on the JDK's com.sun.net.httpserver. The app reaches it only through its
// settings (YSDK_URL in assets/ysdkconf.ini, the mcServerUrl string). It checks the common
// parameters and the signature it is sent and keeps what it issues in memory.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoopbackServer {
    public static final int PORT = 18080;
    /** The app this server serves: QQ_APP_ID of ysdkconf.ini. */
    public static final String APP_ID = "1000000001";
    /** The game at the game server: mcAppId and mcAppkey of strings.xml. */
    public static final String GAME_APP_ID = "10001";
    static final String GAME_APP_KEY = "8e2f6c41d9a7b350";
    /** The game server's paths start with this; the others are the YSDK server's. */
    static final String GAME_PATHS = "/sdk/";

    private static HttpServer server;
    /** What each path was last sent, for a reader of the log or a test. */
    public static final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    /** The game server's users ("loginType:openid" to user id), tokens (to their user) and orders. */
    private static final Map<String, String> userIds = new HashMap<>();
    private static final Map<String, Map<String, String>> tokens = new HashMap<>();
    private static final Map<String, Map<String, String>> orders = new HashMap<>();
    /** WeChat: the app id WeChat knows the game by (WX_APP_ID of ysdkconf.ini). */
    static final String WX_APP_ID = "wx0000000000000001";
    /** WeChat logins: auth codes traded, QR tickets (uuid to code, "" until scanned), tokens to openid. */
    private static final Map<String, String> wxCodes = new HashMap<>();
    private static final Map<String, String> wxTickets = new HashMap<>();
    private static final Map<String, String> wxAccessTokens = new HashMap<>();
    private static final Map<String, Long> wxAccessExpiries = new HashMap<>();
    private static final Map<String, String> wxRefreshTokens = new HashMap<>();
    private static final Map<String, String> wxUsers = new HashMap<>();
    /** QQ logins: openid to the access token ("atk"), pay token ("ptk") and "regChannel" it last verified. */
    private static final Map<String, Map<String, String>> qqUsers = new HashMap<>();

    /** A path's work: the request's parameters in, the answer's fields out. */
    interface Route {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        route("/ad/getadinfo", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                long now = System.currentTimeMillis() / 1000;
                JSONObject data = new JSONObject().put("pic_url", "http://127.0.0.1:" + PORT + "/ad/" + params.get("openappid") + ".png")
                        .put("action", "ysdk://ad/" + params.get("openappid"))
                        .put("start_time", now).put("end_time", now + TimeUnit.DAYS.toSeconds(1));
                return ok().put("data", data);
            }
        });
        route(GAME_PATHS + "init", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                return reply(0, "ok");
            }
        });
        // Exchanges the channel login for the game's token and user id; one user id per channel
        // account, a new token each time.
        route(GAME_PATHS + "login", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String loginType = params.get("loginType");
                String openid = params.get("openid");
                if (!("qq".equals(loginType) || "wechat".equals(loginType)) || isEmpty(openid) || isEmpty(params.get("openkey"))) {
                    return reply(2001, "bad channel login");
                }
                String account = loginType + ":" + openid;
                String userId = userIds.get(account);
                if (userId == null) {
                    userId = String.valueOf(100001 + userIds.size());
                    userIds.put(account, userId);
                }
                Map<String, String> user = new HashMap<>();
                user.put("userId", userId);
                user.put("loginType", loginType);
                user.put("openid", openid);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                return reply(0, "ok").put("token", token).put("userId", userId).put("channelUserId", openid);
            }
        });
        // Creates an unpaid order for the token's user.
        route(GAME_PATHS + "order", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                Map<String, String> user = tokens.get(params.get("token"));
                if (user == null || !user.get("userId").equals(params.get("userId"))) {
                    return reply(2002, "unknown token");
                }
                if (!isPositive(params.get("count")) || !isPositive(params.get("price")) || isEmpty(params.get("productId"))) {
                    return reply(2003, "bad order");
                }
                String orderId = String.format("MC%08d", orders.size() + 1);
                Map<String, String> order = new HashMap<>(params);
                order.remove("sign");
                order.putAll(user);
                order.put("state", "unpaid");
                orders.put(orderId, order);
                return reply(0, "ok").put("orderId", orderId);
            }
        });
        // Confirms a paid order of the same channel account, once.
        route(GAME_PATHS + "pay/yyb/notify", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                Map<String, String> order = orders.get(params.get("orderId"));
                if (order == null) {
                    return reply(3001, "unknown order");
                }
                if (!order.get("loginType").equals(params.get("loginType")) || !order.get("openid").equals(params.get("openid"))) {
                    return reply(3002, "not the order's account");
                }
                if (!"paid".equals(order.get("state"))) {
                    return reply(3003, "order " + order.get("state"));
                }
                order.put("state", "confirmed");
                return reply(0, "confirmed");
            }
        });
        // WeChat code login: a one-time code of the WeChat stand-in ("wxcode_<WX_APP_ID>_<n>")
        // or of a scanned QR ticket; the stand-in account's openid comes from the app id.
        route("/auth/wx_code_login", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String code = params.get("code");
                if (code == null || !code.startsWith("wxcode_" + WX_APP_ID + "_") || wxCodes.containsKey(code)) {
                    return error(100102, "bad or used code");
                }
                String openId = "wx_" + md5(WX_APP_ID + "user").substring(0, 16);
                wxCodes.put(code, openId);
                return wxLogin(openId, null, null);
            }
        });
        // WeChat token check (mode 1: the access token must be the openid's and unexpired) or
        // refresh (mode 0: the refresh token must be the openid's; a new access token is issued).
        route("/auth/wx_verify_login", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openId = params.get("openid");
                String atk = params.get("atk");
                String rtk = params.get("rtk");
                if ("1".equals(params.get("mode"))) {
                    if (!wxTokenValid(openId, atk)) {
                        return error(100101, "access token invalid");
                    }
                    return wxLogin(openId, atk, rtk);
                }
                if (openId == null || !openId.equals(wxRefreshTokens.get(rtk))) {
                    return error(100102, "refresh token invalid");
                }
                wxAccessTokens.remove(atk);
                wxAccessExpiries.remove(atk);
                return wxLogin(openId, null, rtk);
            }
        });
        // WeChat profile of the access token's user.
        route("/relation/wx_userinfo", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openId = params.get("openid");
                if (!wxTokenValid(openId, params.get("atk"))) {
                    return error(100101, "access token invalid");
                }
                return ok().put("nickname", "WeChat user " + openId.substring(openId.length() - 4))
                        .put("gender", "1").put("headimgurl", "http://127.0.0.1:" + PORT + "/wx/head/" + openId + "/0")
                        .put("country", "CN").put("province", "Guangdong").put("city", "Shenzhen");
            }
        });
        // WeChat QR login: a ticket to show, its check (code "" until scanned, the code once), and
        // the scan by WeChat on another phone (uuid, with the common appid).
        route("/auth/wx_qrcode", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String uuid = UUID.randomUUID().toString();
                wxTickets.put(uuid, "");
                return ok().put("uuid", uuid).put("qrcode", "http://127.0.0.1:" + PORT + "/wx/qrconnect?uuid=" + uuid);
            }
        });
        route("/auth/wx_qrcode_check", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String code = wxTickets.get(params.get("uuid"));
                if (code == null) {
                    return error(2004, "unknown ticket");
                }
                if (!code.isEmpty()) {
                    wxTickets.remove(params.get("uuid"));
                }
                return ok().put("code", code);
            }
        });
        route("/auth/wx_qrcode_scan", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String uuid = params.get("uuid");
                if (!"".equals(wxTickets.get(uuid))) {
                    return error(2004, "unknown or scanned ticket");
                }
                wxTickets.put(uuid, "wxcode_" + WX_APP_ID + "_qr" + wxTickets.size() + "_" + uuid.substring(0, 8));
                return ok();
            }
        });
        // QQ login: the tokens the QQ stand-in granted (32 hex digits). A first login (loginType 0)
        // registers them for the openid; a local or auto login (1, 2) must send the registered ones.
        route("/auth/qq_verify_login", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                String atk = params.get("atk");
                String ptk = params.get("ptk");
                if (!"1".equals(params.get("platformid")) || isEmpty(openid) || params.get("loginType") == null) {
                    return error(1003, "not a qq login");
                }
                Map<String, String> user = qqUsers.get(openid);
                boolean first = "0".equals(params.get("loginType"));
                if (atk == null || !atk.matches("[0-9A-F]{32}") || (!first && (user == null || !atk.equals(user.get("atk"))))) {
                    return error(101001, "access token invalid");
                }
                if (ptk == null || !ptk.matches("[0-9A-F]{32}") || (!first && !ptk.equals(user.get("ptk")))) {
                    return error(101002, "pay token invalid");
                }
                boolean newUser = user == null;
                if (newUser) {
                    user = new HashMap<>();
                    String regChannel = params.get("regChannel");
                    user.put("regChannel", isEmpty(regChannel) || "00000000".equals(regChannel) ? params.get("channel") : regChannel);
                    qqUsers.put(openid, user);
                }
                user.put("atk", atk);
                user.put("ptk", ptk);
                return ok().put("first", newUser ? 1 : 0).put("regChannel", user.get("regChannel"))
                        .put("pf", params.get("platform") + "-" + params.get("channel")).put("pfKey", md5(openid + ptk))
                        .put("nick_name", "QQ user " + openid.substring(openid.length() - 4));
            }
        });
        // QQ profile of the user whose access token is sent as openkey.
        route("/relation/qq_userinfo", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                Map<String, String> user = qqUsers.get(openid);
                if (user == null || !user.get("atk").equals(params.get("openkey"))) {
                    return error(101001, "access token invalid");
                }
                return ok().put("nickname", "QQ user " + openid.substring(openid.length() - 4)).put("gender", "男")
                        .put("figureurl", "http://127.0.0.1:" + PORT + "/qq/face/" + openid + "/100")
                        .put("country", "中国").put("province", "广东").put("city", "深圳");
            }
        });
        // Guest login: verifies the device's stored guest (openid) or issues a new one; a new
        // openkey (the guest's pay token) each time.
        route("/auth/guest_verify_login", new Route() {
            private final Map<String, String> guests = new HashMap<>();

            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                String platform = params.get("platform");
                if (!"7".equals(params.get("platformid")) || platform == null || !platform.endsWith("_guest")) {
                    return error(1003, "not a guest login");
                }
                boolean first = isEmpty(openid);
                if (first) {
                    openid = "G" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                } else if (!guests.containsKey(openid)) {
                    return error(1004, "unknown guest");
                }
                String openkey = UUID.randomUUID().toString().replace("-", "");
                guests.put(openid, openkey);
                String regChannel = isEmpty(params.get("regChannel")) ? params.get("channel") : params.get("regChannel");
                return ok().put("first", first ? 1 : 0).put("openid", openid).put("openkey", openkey)
                        .put("pf", platform + "-" + params.get("channel")).put("pfKey", md5(openid + openkey))
                        .put("regChannel", regChannel);
            }
        });
        // Free login: the cloud host's login info (cloudUserID, cloudToken, loginPlatform) must
        // match the openid and platformid sent; answers a new access token for that user.
        route("/auth/free_login", new Route() {
            private final Map<String, String> users = new HashMap<>();

            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                JSONObject info;
                try {
                    info = new JSONObject(params.get("loginInfo"));
                } catch (JSONException | NullPointerException e) {
                    return error(1005, "bad loginInfo");
                }
                String openid = info.optString("cloudUserID");
                String platformid = "2".equals(info.optString("loginPlatform")) ? "2" : "1";
                if (isEmpty(openid) || !openid.equals(params.get("openid")) || isEmpty(info.optString("cloudToken"))
                        || !platformid.equals(params.get("platformid"))) {
                    return error(1006, "loginInfo does not match");
                }
                boolean first = !users.containsKey(openid);
                String accessToken = UUID.randomUUID().toString().replace("-", "");
                users.put(openid, accessToken);
                return ok().put("openid", openid).put("accessToken", accessToken)
                        .put("pf", "freelogin-" + params.get("channel")).put("pfKey", md5(openid + accessToken))
                        .put("regChannel", params.get("channel")).put("first", first ? 1 : 0);
            }
        });
        server.start();
    }

    private static boolean wxTokenValid(String openId, String atk) {
        Long expiry = wxAccessExpiries.get(atk);
        return openId != null && openId.equals(wxAccessTokens.get(atk)) && expiry != null
                && expiry > System.currentTimeMillis() / 1000;
    }

    /**
     * A WeChat login answer for the openid: the given tokens, or new ones (access 7200 s, refresh
     * 30 days); first is 1 at the openid's first login.
     */
    private static JSONObject wxLogin(String openId, String atk, String rtk) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        if (atk == null) {
            atk = "wxatk_" + UUID.randomUUID();
            wxAccessTokens.put(atk, openId);
            wxAccessExpiries.put(atk, now + 7200);
        }
        if (rtk == null) {
            rtk = "wxrtk_" + UUID.randomUUID();
            wxRefreshTokens.put(rtk, openId);
        }
        boolean first = wxUsers.put(openId, openId) == null;
        return ok().put("openid", openId).put("access_token", atk).put("expires_in", wxAccessExpiries.get(atk) - now)
                .put("refresh_token", rtk).put("pf", "wechat_wx-2001-android").put("pfKey", md5(openId + atk))
                .put("nick_name", "WeChat user " + openId.substring(openId.length() - 4))
                .put("regChannel", "00000000").put("first", first ? 1 : 0);
    }

    /** Takes the server down, as when it is unreachable; start brings it back with what it kept. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Marks an order paid, as its payment service reports it; notify then confirms it. */
    public static synchronized void markPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order != null && "unpaid".equals(order.get("state"))) {
            order.put("state", "paid");
        }
    }

    private static void route(final String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                boolean game = path.startsWith(GAME_PATHS);
                if (game) {
                    // The game server's requests are form posts.
                    params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                JSONObject answer;
                synchronized (LoopbackServer.class) {
                    lastRequests.put(path, params);
                    try {
                        answer = game ? checkGame(params) : checkCommon(params);
                        if (answer == null) {
                            answer = route.answer(params);
                        }
                    } catch (JSONException e) {
                        answer = new JSONObject();
                    }
                }
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    /** The common parameters: the app id must be this server's, and a sig must match. */
    private static JSONObject checkCommon(Map<String, String> params) throws JSONException {
        if (!APP_ID.equals(params.get("appid"))) {
            return error(1001, "unknown appid");
        }
        String sig = params.get("sig");
        if (sig != null && !sig.equals(md5(params.get("appid") + params.get("openid") + params.get("timestamp")))) {
            return error(1002, "bad sig");
        }
        return null;
    }

    /**
     * The game server's common parameters: the app id must be the game's, and the sign must be the
     * MD5 of the other non-empty parameters as sorted key=value pairs followed by the game's key.
     */
    private static JSONObject checkGame(Map<String, String> params) throws JSONException {
        if (!GAME_APP_ID.equals(params.get("appId"))) {
            return reply(1001, "unknown appId");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(param.getKey()) && !param.getValue().isEmpty()) {
                text.append(param.getKey()).append('=').append(param.getValue());
            }
        }
        if (!md5(text + GAME_APP_KEY).equalsIgnoreCase(params.get("sign"))) {
            return reply(1002, "bad sign");
        }
        return null;
    }

    /** A game server answer: code 0 is success. */
    static JSONObject reply(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static boolean isPositive(String value) {
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 0).put("flag", 0).put("errcode", 0).put("msg", "ok");
    }

    static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("ret", code).put("flag", code).put("errcode", code).put("msg", msg);
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
