/*
 * Reports one carried-out instruction to the server by trace id, rule name and duration; there is
 * no callback, so a response and a failure each end only in a log line.
 */
package com.tencent.ysdk.module.antiaddiction.impl.network.request;

import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.antiaddiction.impl.network.param.ReportParam;

/**
 * GET {YSDK_URL}/anti/report_execute?traceId=..&ruleName=..&duration=.. plus the common
 * parameters. The answer is only logged.
 */
public class ReportExecuteRequest extends BaseRequest {
    private final ReportParam param;

    public ReportExecuteRequest(ReportParam param) {
        super("/anti/report_execute");
        this.param = param;
    }

    @Override
    protected String buildUrl() {
        try {
            // The two text values are URL-encoded, with null becoming empty, and the int duration
            // is appended as is; an exception while building is logged and yields an empty URL.
            return getBaseUrl() + "?traceId=" + UrlUtil.encode(param.traceId) + "&ruleName=" + UrlUtil.encode(param.ruleName)
                    + "&duration=" + param.duration + getCommonParams(param.platform, param.openId);
        } catch (Exception e) {
            Logger.error("YSDK_AntiAddiction", "report execute url: " + e);
            return "";
        }
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        Logger.info("YSDK_AntiAddiction", "report execute: " + body);
    }

    @Override
    protected void onFailure(int code, String message) {
        Logger.warn("YSDK_AntiAddiction", "report execute failed " + code + " " + message);
    }
}
