/*
 * Holds the encode response: the verify-message object re-serialised as JSON text, plus the
 * numeric code.
 */
package com.tencent.ysdk.module.sandbox.pay;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONException;

public class PayInfoEncodeResult extends BaseResponse {
    private static final String LOGTAG = "sandbox_pay";
    public int code;
    public String payInfoVerifyMsg;

    public PayInfoEncodeResult() {
    }

    @Override
    public void parseBody(JsonWrapper jsonWrapper) {
        Logger.info(LOGTAG, "parseJson: " + jsonWrapper.toString());
        try {
            // The message is read before the code, so a JSONException here leaves code at its
            // default 0.
            this.payInfoVerifyMsg = jsonWrapper.getJSONObject("data").getJSONObject("payInfoVertifyMsg").toString();
            this.code = jsonWrapper.getInt("code");
        } catch (JSONException e) {
            Logger.error(LOGTAG, e);
        }
    }

    /**
     * Only a code of 0 counts as success; any other value, such as -1, is an error.
     */
    public  boolean hasError() {
        return code != 0;
    }
}
