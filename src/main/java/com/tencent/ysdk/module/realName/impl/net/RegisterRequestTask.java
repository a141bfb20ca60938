/*
 * Builds the signed registration URL from a RegisterRealNameRequest and turns every outcome into a
 * RegisterRealNameResponse for one callback. The request's name, ID card and access token go into
 * the query URL-encoded, followed by the common parameters for its platform and openId. A server
 * answer and a transport failure take the same path to the callback.
 */
package com.tencent.ysdk.module.realName.impl.net;

import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;

/**
 * GET {YSDK_URL}/auth/register_realname?name=..&idCard=..&atk=.. plus the common parameters
 * (signed). The callback gets a RegisterRealNameResponse, on failure too.
 */
public class RegisterRequestTask extends BaseRequest {
    private final RegisterRealNameRequest request;
    private final ResponseCallback callback;

    public RegisterRequestTask(RegisterRealNameRequest request, ResponseCallback callback) {
        super("/auth/register_realname");
        this.request = request;
        this.callback = callback;
        // Set in the constructor, so the request is marked for signing before any URL is built.
        this.needSign = true;
    }

    @Override
    protected String buildUrl() {
        try {
            return getBaseUrl() + "?name=" + UrlUtil.encode(request.name) + "&idCard=" + UrlUtil.encode(request.idCard)
                    + "&atk=" + UrlUtil.encode(request.accessToken) + getCommonParams(request.platform, request.openId);
        } catch (Exception e) {
            Logger.error("YSDK_RealName", "register url: " + e);
            // An empty URL is returned when encoding or the common parameters throw; the error is
            // only logged.
            return "";
        }
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        RegisterRealNameResponse response = new RegisterRealNameResponse();
        response.parse(statusCode, body);
        callback.onResponse(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        RegisterRealNameResponse response = new RegisterRealNameResponse();
        response.parse(code, message);
        callback.onResponse(response);
    }
}
