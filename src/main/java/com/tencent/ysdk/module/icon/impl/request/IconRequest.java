/*
 * Builds the icon query from the token, the last timestamp, the package name, IconApi's icon
 * version and the QQ app id, then appends the shared parameters. Success and failure are both
 * turned into an IconResponse and handed to the same callback. The caller can tell them apart only
 * by what the response parsed.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.icon.IconApi;

/**
 * Asks for the floating icon: its title, image and menu items. The callback gets an IconResponse
 * on success and on failure.
 */
public class IconRequest extends BaseRequest {
    private ePlatform platform;
    private String openId;
    private String token;
    private String lastTimestamp;
    /**
     * Both outcomes call this without a null check, so it must not be null.
     */
    private ResponseCallback callback;

    public IconRequest(ePlatform platform, String openId, String token, String lastTimestamp,
                       ResponseCallback callback) {
        super("/icon/myapp_game_assist_icon");
        this.platform = platform;
        this.openId = openId;
        this.token = token;
        this.lastTimestamp = lastTimestamp;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // Every value except the platform is URL-encoded. Reading the icon version calls
        // IconApi.getInstance, which does the module lookup if it has not run yet.
        sb.append("access_token=").append(UrlUtil.encode(token))
                .append("&last_ts=").append(UrlUtil.encode(lastTimestamp))
                .append("&pkg_name=").append(UrlUtil.encode(YsdkCore.getInstance().getContext().getPackageName()))
                .append("&icon_version=").append(UrlUtil.encode(IconApi.getInstance().getIconVersion()))
                .append("&openappid=").append(UrlUtil.encode(YsdkCore.getInstance().getQqAppId()))
                .append("&pf=").append(platform.val());
        // If the shared parameters cannot be built, an empty string is returned rather than a URL
        // missing them.
        try {
            sb.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            Logger.error("YSDK ICON", e);
            return "";
        }
        return getBaseUrl() + "?" + sb;
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        IconResponse response = new IconResponse();
        response.parse(statusCode, body);
        callback.onResponse(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        IconResponse response = new IconResponse();
        response.parse(code, message);
        callback.onResponse(response);
    }
}
