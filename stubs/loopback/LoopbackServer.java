// Stand-in for the game's server and the YSDK server (servers that can't be had here): one
// loopback HTTP server on the JDK's com.sun.net.httpserver. The app reaches it only through its
// settings (YSDK_URL in assets/ysdkconf.ini). It checks the common parameters and the signature
// it is sent and keeps what it issues in memory.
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
import java.util.concurrent.TimeUnit;

public class LoopbackServer {
    public static final int PORT = 18080;
    /** The app this server serves: QQ_APP_ID of ysdkconf.ini. */
    public static final String APP_ID = "1000000001";

    private static HttpServer server;
    /** What each path was last sent, for a reader of the log or a test. */
    public static final Map<String, Map<String, String>> lastRequests = new HashMap<>();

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
        server.start();
    }

    private static void route(final String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                lastRequests.put(path, params);
                JSONObject answer;
                try {
                    answer = checkCommon(params);
                    if (answer == null) {
                        answer = route.answer(params);
                    }
                } catch (JSONException e) {
                    answer = new JSONObject();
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
