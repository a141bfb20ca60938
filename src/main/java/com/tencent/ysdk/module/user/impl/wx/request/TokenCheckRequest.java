/*
 * Sends the one-time WeChat auth code to trade it for a login, together with the channel, offer
 * id, login type, platform and anti-addiction flag. The server answer or a network failure is
 * reported as a LoginResponse through the one callback. Unlike LoginRequest, it carries no tokens,
 * mode or visitor switch.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.user.UserApi;

/**
 * Trades the auth code WeChat gave for a login at /auth/wx_code_login; the answer is a
 * LoginResponse with the openid and tokens.
 */
public class TokenCheckRequest extends BaseRequest {
    private final String openId;
    private final String wxCode;
    private final int loginType;
    private final ResponseCallback callback;

    /**
     * openId is "" as long as the code has not been traded.
     */
    public TokenCheckRequest(String openId, String wxCode, int loginType, ResponseCallback callback) {
        super("/auth/wx_code_login");
        this.isLoginRequest = true;
        this.openId = openId;
        this.wxCode = wxCode;
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        YsdkCore core = YsdkCore.getInstance();
        // The start platform is read from UserApi when the URL is built.
        String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
        StringBuilder sb = new StringBuilder("?");
        sb.append("channel=").append(UrlUtil.encode(core.getAppChannel()));
        sb.append("&offerid=").append(UrlUtil.encode(core.getOfferId()));
        sb.append("&code=").append(UrlUtil.encode(wxCode));
        sb.append("&loginType=").append(loginType);
        sb.append("&platform=").append(UrlUtil.encode(platform));
        sb.append("&client_hope_switch=").append(Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0);
        try {
            // If the common parameters throw, buildUrl gives "" instead of a URL without them.
            sb.append(getCommonParams(ePlatform.WX, openId));
        } catch (Exception e) {
            Logger.error("YSDK_USER_WX", e);
            return "";
        }
        return getBaseUrl() + sb.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        // Failures also go to the callback's onResponse, parsed from the code and message, so a
        // caller checks the LoginResponse fields, not which path ran.
        LoginResponse response = new LoginResponse();
        response.parse(statusCode, body);
        callback.onResponse(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        LoginResponse response = new LoginResponse();
        response.parse(code, message);
        callback.onResponse(response);
    }
}
