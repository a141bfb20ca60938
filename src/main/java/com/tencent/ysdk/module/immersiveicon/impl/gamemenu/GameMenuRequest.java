/*
 * Builds the query for the game assist menu endpoint and turns both outcomes into a
 * GameMenuResponse for the caller's callback. The constructor stores the platform, openId, token
 * and callback, and passes the endpoint path to BaseRequest. buildUrl joins fixed keys with the
 * app's package name, token, icon version, QQ app id and platform value, then appends the common
 * parameters. onResponse and onFailure each parse into a fresh GameMenuResponse and hand it to the
 * same listener, so the caller has one entry point for success and failure.
 */
package com.tencent.ysdk.module.immersiveicon.impl.gamemenu;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

public class GameMenuRequest extends BaseRequest {
    private ePlatform platform;
    private String openId;
    private String accessToken;
    private ResponseCallback listener;

    public GameMenuRequest(ePlatform platform, String openId, String accessToken,
                           ResponseCallback listener) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        final StringBuilder sb = new StringBuilder();
        // Only the package name and access token are URL-encoded; icon version, app id and pf are
        // appended as they are, giving
        // cmd=get_game_menu&pkg_name=...&access_token=...&icon_version=...&openappid=...&pf=....
        sb.append("cmd")
                .append("=")
                .append("get_game_menu")
                .append("&")
                .append("pkg_name")
                .append("=")
                .append(UrlUtil.encode(YsdkCore.getInstance().getContext().getPackageName()))
                .append("&")
                .append("access_token")
                .append("=")
                .append(UrlUtil.encode(accessToken))
                .append("&")
                .append("icon_version")
                .append("=")
                .append(ImmersiveIconApi.getInstance().getIconVersion())
                .append("&")
                .append("openappid")
                .append("=")
                .append(YsdkCore.getInstance().getQqAppId())
                .append("&")
                .append("pf")
                .append("=")
                .append(platform.val())
        ;
        // Logged before the common parameters are appended, so the log shows only the fields
        // above.
        Logger.debug(sb.toString());
        try {
            // If the common parameters cannot be built, the method returns an empty string rather
            // than a URL without them.
            sb.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + "?" + sb.toString();
    }


    @Override
    protected void onResponse(int ret, JsonWrapper body) {
        // The success path parses the JSON body, while onFailure parses the raw ext string through
        // the other parse overload.
        GameMenuResponse response = new GameMenuResponse();
        response.parse(ret, body);
        // With no listener the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int ret, String ext) {
        GameMenuResponse response = new GameMenuResponse();
        response.parse(ret, ext);
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
