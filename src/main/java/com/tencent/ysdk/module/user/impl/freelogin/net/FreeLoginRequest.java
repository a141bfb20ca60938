package com.tencent.ysdk.module.user.impl.freelogin.net;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

/**
 * Free login: exchanges the login info handed over by the cloud/sandbox host for a login.
 *
 * GET {YSDK_URL}/auth/free_login?channel=..&offerid=..&loginInfo=..&appid=..&openid=..&platformid=..&version=..&timestamp=..
 * - channel, offerid: the app's channel and offer id (ysdkconf).
 * - loginInfo: the login info JSON as received (cloudUserID, cloudToken, isAutoLogin, loginPlatform, offerid), URL-encoded.
 * - appid, openid (cloudUserID), platformid (1 QQ, 2 WX, from loginPlatform), version, timestamp: the common parameters.
 * Answer, a JSON object: ret (0 = success), msg, and on success openid, accessToken, pf, pfKey,
 * regChannel, first (1 = first login). Any other ret is a failed login.
 */
public class FreeLoginRequest extends BaseRequest {
    private final String loginInfo;
    private final ResponseCallback callback;

    public FreeLoginRequest(String loginInfo, ResponseCallback callback) {
        super("/auth/free_login");
        this.loginInfo = loginInfo;
        this.callback = callback;
        this.isLoginRequest = true;
    }

    @Override
    protected String buildUrl() {
        YsdkCore core = YsdkCore.getInstance();
        FreeLoginManager manager = FreeLoginManager.getInstance();
        StringBuilder sb = new StringBuilder("?");
        sb.append("channel=").append(UrlUtil.encode(core.getAppChannel()));
        sb.append("&offerid=").append(UrlUtil.encode(core.getOfferId()));
        sb.append("&loginInfo=").append(UrlUtil.encode(loginInfo));
        try {
            sb.append(getCommonParams(manager.getLoginPlatform(), manager.getOpenId()));
        } catch (Exception e) {
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + sb;
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        FreeLoginResponse response = new FreeLoginResponse();
        response.parse(statusCode, body);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int code, String message) {
        FreeLoginResponse response = new FreeLoginResponse();
        response.parse(code, message);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
