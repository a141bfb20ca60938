/*
 * Builds the signed ad-info request and hands every reply to the listener given at construction. A
 * successful reply goes through AdInfoResponse.parse with the JSON wrapper, and a failed one goes
 * through the overload that takes the raw body. buildUrl puts the QQ app id and the shared common
 * parameters after the base URL.
 */
package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

public class AdInfoRequest extends BaseRequest {
    private ResponseCallback listener;

    public AdInfoRequest(ResponseCallback listener) {
        super("/ad/getadinfo");
        this.listener = listener;
        this.needSign = true;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // The query always starts with the app id, so an id of 123 gives "openappid=123" followed
        // by whatever getCommonParams returns.
        sb.append("openappid").append("=").append(YsdkCore.getInstance().getQqAppId());
        try {
            sb.append(getCommonParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters can't be built, the URL is the empty string, so the caller
            // gets "" back and no exception.
            return "";
        }
        return getBaseUrl() + "?" + sb.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper rsp) {
        AdInfoResponse adInfoResponse = new AdInfoResponse();
        adInfoResponse.parse(statusCode, rsp);
        // A null listener is allowed, and then the parsed response is simply dropped.
        if (this.listener != null) {
            this.listener.onResponse(adInfoResponse);
        }
    }

    @Override
    protected void onFailure(int statusCode, String body) {
        AdInfoResponse adInfoResponse = new AdInfoResponse();
        // The failure path calls the same listener method as onResponse, so the receiver can tell
        // failure only from the parsed response's contents.
        adInfoResponse.parse(statusCode, body);
        if (this.listener != null) {
            this.listener.onResponse(adInfoResponse);
        }
    }
}
