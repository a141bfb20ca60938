/*
 * Holds the parsed result of the guest login call. parseBody first lets BaseResponse read the
 * common fields. Only when ret is 0 does it fill the guest fields and the two optional nested JSON
 * objects; otherwise the fields keep their defaults and the body is logged. Parsing errors are
 * caught, so a failure part way through leaves earlier fields set and the rest unchanged.
 */
package com.tencent.ysdk.module.user.impl.guest.login;

import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONObject;

/**
 * 登录回包
 *
 */
public class GuestLoginResponse extends BaseResponse {
    public int first;
    public String openId = "";
    public String openKey = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";

    /**
     * Stays null when the field is absent, empty, the text "null", or not valid JSON.
     */
    private JSONObject judgeLoginData;

    private JSONObject visitorLoginData;

    private void parseResponse(JsonWrapper response) {
        try {
            first = response.getInt("first");
            msg = response.getString("msg");
            openId = response.getString("openid");
            openKey = response.getString("openkey");
            pf = response.getString("pf");
            pfKey = response.getString("pfKey");
            regChannel = response.getString("regChannel");

            if (response.has("judgeLoginData")) {
                String loginData = response.getString("judgeLoginData");
                // A JSON null can arrive as the text "null", so it is rejected along with the
                // empty string before a JSONObject is built.
                if (!TextUtils.isEmpty(loginData) && !"null".equalsIgnoreCase(loginData)) {
                    judgeLoginData = new JSONObject(loginData);
                }
            }

            if (response.has("visitorLoginData")) {
                // Unlike judgeLoginData, this is read with optString, so a missing value becomes
                // an empty string and is skipped.
                String guestLoginData = response.optString("visitorLoginData");
                if (!TextUtils.isEmpty(guestLoginData) && !"null".equalsIgnoreCase(guestLoginData)) {
                    visitorLoginData = new JSONObject(guestLoginData);
                }
            }

            if (YsdkCore.getInstance().isDebugEnabled()) {
                Logger.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: " + response.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    @Override
    public void parseBody(JsonWrapper result) {
        super.parseBase(result);

        // A non-zero ret leaves openId, pf and the other fields at their empty defaults and both
        // nested objects null.
        if (ret == 0) {       // 成功
            parseResponse(result);

        } else {
            Logger.info("YSDK_USER_GUEST", result.toString());
        }
    }

    public JSONObject getVisitorLoginData() {
        return visitorLoginData;
    }
}
