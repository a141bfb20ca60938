/*
 * Builds a certification query URL from the login type, platform, open id and access token, and
 * passes both server answers and transport failures to the callback as a CertificationResponse.
 */
package com.tencent.ysdk.module.antiaddiction.impl.network.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.antiaddiction.impl.network.response.CertificationResponse;

/**
 * GET {YSDK_URL}/anti/query_certification?loginType=..&atk=.. plus the common parameters.
 */
public class QueryCertificationRequest extends BaseRequest {
    private final int loginType;
    /**
     * Kept as the raw int and turned into an ePlatform only when the URL is built.
     */
    private final int platform;
    private final String openId;
    private final String accessToken;
    private final ResponseCallback<CertificationResponse> callback;

    public QueryCertificationRequest(int loginType, int platform, String openId, String accessToken,
            ResponseCallback<CertificationResponse> callback) {
        super("/anti/query_certification");
        this.loginType = loginType;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        try {
            // The access token goes through UrlUtil.encode, so reserved characters are escaped and
            // a null token becomes an empty atk value; an exception while building is logged and
            // gives an empty URL.
            return getBaseUrl() + "?loginType=" + loginType + "&atk=" + UrlUtil.encode(accessToken)
                    + getCommonParams(ePlatform.getEnum(platform), openId);
        } catch (Exception e) {
            Logger.error("YSDK_AntiAddiction", "query certification url: " + e);
            return "";
        }
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        CertificationResponse response = new CertificationResponse();
        response.parse(statusCode, body);
        // Unlike GameDurationRequest there is no null check, so the callback must be non-null;
        // getResult stays -1 unless a body with ret 0 is parsed.
        callback.onResponse(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        CertificationResponse response = new CertificationResponse();
        response.parse(code, message);
        callback.onResponse(response);
    }
}
