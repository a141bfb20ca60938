// Stand-in for the game's server and the YSDK server (servers that can't be had here): one
// loopback HTTP server on the JDK's com.sun.net.httpserver. The app reaches it only through its
// settings (YSDK_URL in assets/ysdkconf.ini, the mcServerUrl string). It checks the common
// parameters and the signature it is sent and keeps what it issues in memory.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
    /** Message-box messages published for each scene of /msg/msg_push. */
    private static final Map<String, List<JSONObject>> messages = new HashMap<>();

    static {
        for (String scene : new String[] {"login", "afterpay", "afterpayFailed"}) {
            messages.put(scene, new ArrayList<JSONObject>());
        }
    }

    /** A path's work: the request's parameters in, the answer's fields out. */
    interface Route {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // Message box: the messages published for the scene sent (login, afterpay,
        // afterpayFailed), less the ids in msg_list (used up on the device) and those past end_time.
        route("/msg/msg_push", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                String atk = params.get("access_token");
                Map<String, String> qqUser = qqUsers.get(openid);
                if (isEmpty(atk) || ("1".equals(params.get("platformid")) && (qqUser == null || !atk.equals(qqUser.get("atk"))))) {
                    return error(101001, "access token invalid");
                }
                List<JSONObject> published = messages.get(params.get("scene"));
                if (published == null) {
                    return error(1005, "unknown scene");
                }
                List<String> usedUp = Arrays.asList(params.getOrDefault("msg_list", "").split("_"));
                long now = System.currentTimeMillis() / 1000;
                JSONArray data = new JSONArray();
                for (JSONObject message : published) {
                    if (!usedUp.contains(message.optString("message_id")) && message.optLong("end_time", Long.MAX_VALUE) > now) {
                        data.put(message);
                    }
                }
                return ok().put("data", data);
            }
        });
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
        // Floating icon: for a user whose token is valid (the QQ access token, another platform's
        // any non-empty one), its title, image and menu tabs; each tab has a red point whose
        // last_ts is the time the tab's content last changed.
        route("/icon/myapp_game_assist_icon", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                String atk = params.get("access_token");
                Map<String, String> qqUser = qqUsers.get(openid);
                if (isEmpty(openid) || isEmpty(atk) || ("1".equals(params.get("platformid")) && (qqUser == null || !atk.equals(qqUser.get("atk"))))) {
                    return error(101001, "access token invalid");
                }
                String base = "http://127.0.0.1:" + PORT + "/icon/";
                JSONArray items = new JSONArray();
                String[][] tabs = {{"gift", "礼包", "ffb300", "1767000000"}, {"guide", "攻略", "00acc1", "1766000000"}};
                for (String[] tab : tabs) {
                    items.put(new JSONObject().put("uniq_id", tab[0]).put("title", tab[1])
                            .put("jmp_url", base + "page/" + tab[0]).put("pic_url", base + "pic/" + tab[2] + ".png")
                            .put("red_point", new JSONObject().put("show_me", 1).put("has_red", 1).put("id", tab[0]).put("last_ts", tab[3])));
                }
                return ok().put("title", "游戏助手").put("show_red_point", 1).put("max_show_count", items.length())
                        .put("loaded", 1).put("icon_url", base + "pic/7e57c2.png").put("items", items);
            }
        });
        // Pictures of the floating icon and its tabs: a solid PNG of the colour that names it; the
        // QQ users' faces are pink.
        server.createContext("/icon/pic/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/icon/pic/".length()).replace(".png", "");
                sendPng(exchange, Integer.parseInt(name, 16));
            }
        });
        server.createContext("/qq/face/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendPng(exchange, 0xe91e63);
            }
        });
        // Share uploads: the image (a PNG, Base64) of a known channel is kept and gets a URL.
        route("/share/upload_image", new Route() {
            private final Map<String, Integer> images = new HashMap<>();

            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                byte[] png;
                try {
                    png = java.util.Base64.getDecoder().decode(String.valueOf(params.get("image")));
                } catch (IllegalArgumentException e) {
                    png = new byte[0];
                }
                if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
                    return error(4001, "no png image");
                }
                if (!String.valueOf(params.get("shareType")).matches("QQFriend|QZone|WXFriend|WXTimeLine|BBS")) {
                    return error(4002, "unknown share channel");
                }
                String id = md5(params.get("image")).substring(0, 12);
                images.put(id, png.length);
                return ok().put("url", "http://127.0.0.1:" + PORT + "/share/img/" + id + ".png");
            }
        });
        // The game assist menu of the user whose access token is sent; an item's red point shows
        // until the user has been served the item once.
        route("/icon/myapp_game_assist_menu", new Route() {
            private final Map<String, Long> served = new HashMap<>();

            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                String atk = params.get("access_token");
                Map<String, String> qqUser = qqUsers.get(openid);
                boolean valid = "1".equals(params.get("platformid")) ? qqUser != null && qqUser.get("atk").equals(atk)
                        : "2".equals(params.get("platformid")) && wxTokenValid(openid, atk);
                if (!"get_game_menu".equals(params.get("cmd")) || isEmpty(params.get("pkg_name"))) {
                    return error(5001, "bad menu request");
                }
                if (!valid) {
                    return error(101001, "access token invalid");
                }
                JSONArray menu = new JSONArray();
                String[][] items = {{"launchGift", "启动有礼"}, {"giftCenter", "礼包中心"}, {"forum", "游戏论坛"}};
                for (String[] item : items) {
                    String key = openid + ":" + item[0];
                    boolean red = !served.containsKey(key);
                    if (red) {
                        served.put(key, System.currentTimeMillis() / 1000);
                    }
                    menu.put(new JSONObject().put("desc", item[1])
                            .put("jmp_url", "http://127.0.0.1:" + PORT + "/menu/" + item[0] + "?pkg=" + params.get("pkg_name"))
                            .put("red_point", new JSONObject().put("has_red", red ? 1 : 0).put("id", item[0])
                                    .put("last_ts", String.valueOf(served.get(key)))));
                }
                return ok().put("data", new JSONObject().put("menu_list", menu.toString()));
            }
        });
        // Sandbox pay: the offer id and a Midas key for the login (openid with its openkey), the
        // key sent AES-encrypted with "KEY_PREFIX" + a 6-character token.
        route("/sandbox/GetMidasOfferid", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                if (isEmpty(openid) || isEmpty(params.get("openkey"))) {
                    return error(1007, "no login");
                }
                String midasKey = md5(openid + UUID.randomUUID()).substring(0, 16);
                String token = UUID.randomUUID().toString().substring(0, 6);
                midasKeys.put(openid, midasKey);
                return ok().put("data", new JSONObject().put("offerid", SANDBOX_OFFER_ID)
                        .put("midasKey", aes(midasKey, "KEY_PREFIX" + token)).put("midasToken", token));
            }
        });
        // Sandbox pay: checks the request's md5 and the pay info's sign made with the openid's
        // Midas key, and answers the pay info as verified for the host.
        route("/sandbox/PayInfoEncode", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws JSONException {
                String openid = params.get("openid");
                String payInfo = params.get("payInfo");
                if (payInfo == null || !md5(params.get("imei") + openid + params.get("appid") + payInfo
                        + params.get("timestamp")).equals(params.get("md5"))) {
                    return error(1008, "bad md5").put("code", 1008);
                }
                JSONObject info = new JSONObject(new String(java.util.Base64.getMimeDecoder().decode(payInfo), StandardCharsets.UTF_8));
                String midasKey = midasKeys.get(openid);
                if (midasKey == null || !openid.equals(info.optString("openid")) || !SANDBOX_OFFER_ID.equals(info.optString("offerid"))
                        || !md5(info.optString("offerid") + openid + info.optString("saveValue") + info.optString("ysdkExt")
                        + midasKey).equals(info.optString("sign"))) {
                    return error(1009, "bad pay info").put("code", 1009);
                }
                info.put("verified", md5(info.toString() + APP_ID));
                return ok().put("code", 0).put("data", new JSONObject().put("payInfoVertifyMsg", info));
            }
        });
        AntiAddictRoutes.register();
        server.start();
    }

    /** The sandbox's offer id and the Midas key last issued to each openid. */
    static final String SANDBOX_OFFER_ID = "1450000001";
    private static final Map<String, String> midasKeys = new HashMap<>();

    /** The JSON object's fields as strings. */
    static Map<String, String> jsonParams(String text) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException e) {
            // no fields
        }
        return params;
    }

    /** AES/ECB/NoPadding of a 16-byte text, in hex. */
    static String aes(String text, String key) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder sb = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
        JSONObject answer = ok().put("openid", openId).put("access_token", atk).put("expires_in", wxAccessExpiries.get(atk) - now)
                .put("refresh_token", rtk).put("pf", "wechat_wx-2001-android").put("pfKey", md5(openId + atk))
                .put("nick_name", "WeChat user " + openId.substring(openId.length() - 4))
                .put("regChannel", "00000000").put("first", first ? 1 : 0);
        return AntiAddictRoutes.wxLogin(openId, answer);
    }

    /** Answers a 44 x 44 PNG of one colour. */
    private static void sendPng(HttpExchange exchange, int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(44, 44, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 44 * 44; i++) {
            image.setRGB(i % 44, i / 44, rgb);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** Takes the server down, as when it is unreachable; start brings it back with what it kept. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Publishes a message-box message for a scene of /msg/msg_push (login, afterpay, afterpayFailed). */
    public static synchronized void publishMessage(String scene, JSONObject message) {
        messages.get(scene).add(message);
    }

    /** Withdraws every published message-box message. */
    public static synchronized void clearMessages() {
        for (List<JSONObject> published : messages.values()) {
            published.clear();
        }
    }

    /** Marks an order paid, as its payment service reports it; notify then confirms it. */
    public static synchronized void markPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order != null && "unpaid".equals(order.get("state"))) {
            order.put("state", "paid");
        }
    }

    static void route(final String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                boolean game = path.startsWith(GAME_PATHS);
                if (game) {
                    // The game server's requests are form posts.
                    params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } else if (path.startsWith("/share/")) {
                    // Share uploads post their image as a form.
                    params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                if (path.startsWith("/sandbox/")) {
                    // The sandbox requests post their fields as base64 of a JSON object.
                    params.putAll(jsonParams(new String(java.util.Base64.getMimeDecoder()
                            .decode(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8)));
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
