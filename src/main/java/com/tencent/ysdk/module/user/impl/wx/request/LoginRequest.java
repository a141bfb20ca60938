/*
 * Builds the query for checking or refreshing a stored WeChat login from the tokens, the channel
 * and the app settings. Both a server answer and a network failure are turned into a LoginResponse
 * for the one callback. The URL is built from the fields fixed in the constructor plus
 * visitorSwitch, so setVisitorSwitch has to be called before the URL is built.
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
 * Checks (mode 1) or refreshes (mode 0) a stored WeChat login at /auth/wx_verify_login; the
 * answer is a LoginResponse.
 */
public class LoginRequest extends BaseRequest {
    private final int loginType;
    private final String openId;
    private final String accessToken;
    private final String refreshToken;
    private final String regChannel;
    private final int mode;
    private final ResponseCallback callback;
    private int visitorSwitch = -1;

    public LoginRequest(int loginType, String openId, String accessToken, String refreshToken,
            String regChannel, int mode, ResponseCallback callback) {
        super("/auth/wx_verify_login");
        this.isLoginRequest = true;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.regChannel = regChannel;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Read when the URL is built; -1 unless set.
     */
    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected String buildUrl() {
        YsdkCore core = YsdkCore.getInstance();
        // The start platform comes from UserApi when the URL is built, not when the request is
        // constructed.
        String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.platformStr();
        StringBuilder sb = new StringBuilder("?");
        sb.append("channel=").append(UrlUtil.encode(core.getAppChannel()));
        sb.append("&offerid=").append(UrlUtil.encode(core.getOfferId()));
        sb.append("&atk=").append(UrlUtil.encode(accessToken));
        sb.append("&rtk=").append(UrlUtil.encode(refreshToken));
        sb.append("&regChannel=").append(UrlUtil.encode(regChannel));
        sb.append("&loginType=").append(loginType);
        sb.append("&mode=").append(mode);
        sb.append("&platform=").append(UrlUtil.encode(platform));
        // Sends 1 when the anti-addiction switch is on in Config and 0 when it is off or unset;
        // TokenCheckRequest sends the same flag.
        sb.append("&client_hope_switch=").append(Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0);
        // Sent even when unset, as visitor_switch=-1.
        sb.append("&visitor_switch=").append(visitorSwitch);
        try {
            // An exception from the common parameters turns the whole URL into "", not into a URL
            // without them.
            sb.append(getCommonParams(ePlatform.WX, openId));
        } catch (Exception e) {
            Logger.error("YSDK_USER_WX", e);
            return "";
        }
        return getBaseUrl() + sb.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        // Success and failure both reach callback.onResponse, so the caller tells them apart from
        // the parsed LoginResponse, not from which method ran.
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
