package com.tencent.ysdk.framework.network;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.crypto.HashUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;

import org.json.JSONException;

/**
 * A request to the YSDK server. The subclass builds the URL and turns the answer into its
 * response; RequestManager runs it on a worker thread.
 */
public abstract class BaseRequest {
    private final String path;
    protected boolean needSign = false;
    /**
     * Marks login and guest requests; they are sent like any other.
     */
    protected boolean isLoginRequest = false;
    protected boolean isGuest = false;
    /**
     * Sent with POST when set; otherwise the request is a GET.
     */
    protected String requestBody = null;

    public BaseRequest(String path) {
        this.path = path;
    }

    /**
     * The full URL, or "" when it cannot be built.
     */
    protected abstract String buildUrl();

    protected abstract void onResponse(int statusCode, JsonWrapper body);

    protected abstract void onFailure(int code, String message);

    /**
     * Server domain (YsdkCore.getDebugUrl, i.e. ysdkconf YSDK_URL) followed by the path.
     */
    protected String getBaseUrl() {
        return YsdkCore.getInstance().getDebugUrl() + path;
    }

    /**
     * Parameters every request carries, starting with "&"; "sig" is the MD5 of appid, openid and
     * timestamp and is added only when needSign is set.
     */
    protected String getCommonParams(ePlatform platform, String openId) throws Exception {
        YsdkCore core = YsdkCore.getInstance();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder sb = new StringBuilder();
        sb.append("&appid=").append(UrlUtil.encode(core.getQqAppId()));
        sb.append("&openid=").append(UrlUtil.encode(openId));
        sb.append("&platformid=").append(platform.val());
        sb.append("&version=").append(UrlUtil.encode(core.getVersion()));
        sb.append("&timestamp=").append(timestamp);
        if (needSign) {
            sb.append("&sig=").append(HashUtils.md5(core.getQqAppId() + openId + timestamp));
        }
        return sb.toString();
    }

    /**
     * Runs the exchange on the calling thread. A 200 answer whose body is no JSON object is a
     * failure with code 200.
     */
    void send() {
        String url = buildUrl();
        if (TextUtils.isEmpty(url)) {
            onFailure(-1, "url is empty");
            return;
        }
        Logger.debug("YSDK_HTTP", (requestBody == null ? "GET " : "POST ") + path);
        openConnection(url).request(requestBody, new ResultListener() {
            @Override
            public void onResult(int code, String body) {
                JsonWrapper json;
                try {
                    json = new JsonWrapper(body);
                } catch (JSONException e) {
                    BaseRequest.this.onFailure(code, "bad json: " + body);
                    return;
                }
                BaseRequest.this.onResponse(code, json);
            }

            @Override
            public void onFailure(int code, String message) {
                BaseRequest.this.onFailure(code, message);
            }
        });
    }

    /**
     * An https host that HTTP-DNS resolves is reached by IP, with the host name kept for the Host
     * header, SNI and certificate check.
     */
    private BaseConnection openConnection(String url) {
        if (url.startsWith("https://")) {
            String origin = "https://" + Uri.parse(url).getHost();
            String resolved = HttpDnsManager.getInstance().resolveUrl(origin);
            if (!origin.equals(resolved)) {
                return new HttpsConnection(resolved + url.substring(origin.length()), Uri.parse(url).getHost());
            }
        }
        return new HttpConnection(url);
    }
}
