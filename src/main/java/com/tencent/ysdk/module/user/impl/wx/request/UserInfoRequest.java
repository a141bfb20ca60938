/*
 * Asks for a WeChat profile using the access token and the common parameters. The answer, or a
 * network failure, is wrapped in a UserInfoResponse for the callback. On ret 0 that response also
 * stores the profile through LoginRecordStore.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;

/**
 * Asks /relation/wx_userinfo for the logged-in WeChat user's profile; the answer is a
 * UserInfoResponse.
 */
public class UserInfoRequest extends BaseRequest {
    private final String openId;
    private final String accessToken;
    private final ResponseCallback callback;

    public UserInfoRequest(String openId, String accessToken, ResponseCallback callback) {
        super("/relation/wx_userinfo");
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        try {
            // The query is only atk plus the common parameters; an exception while building it
            // gives "".
            return getBaseUrl() + "?atk=" + UrlUtil.encode(accessToken) + getCommonParams(ePlatform.WX, openId);
        } catch (Exception e) {
            Logger.error("YSDK_USER_WX", e);
            return "";
        }
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        // The requested openId is passed in because the profile is stamped and stored with it, not
        // with any id from the answer.
        UserInfoResponse response = new UserInfoResponse(openId);
        response.parse(statusCode, body);
        callback.onResponse(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        UserInfoResponse response = new UserInfoResponse(openId);
        response.parse(code, message);
        callback.onResponse(response);
    }
}
