package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a WeChat code login, token check or token refresh. flag 1200 means a
 * real name must be registered; the login fields are read then too.
 */
public class LoginResponse extends BaseResponse {
    public String openId = "";
    public String accessToken = "";
    /**
     * Seconds; 0 or less lets the client take 7200.
     */
    public long expiresIn;
    public String refreshToken = "";
    public String pf = "";
    public String pfKey = "";
    public String nickName = "";
    public String regChannel = "";
    public int userType;
    /**
     * Anti-addiction rules (judgeLoginData) and visitor config (visitorLoginData), or null.
     */
    public JSONObject antiAddictUid;
    public JSONObject antiAddictToken;

    @Override
    public void parseBody(JsonWrapper json) {
        super.parseBase(json);
        openId = json.optString("openid", "");
        if (ret != 0 && flag != 1200) {
            Logger.warn("YSDK_USER_WX", json.toString());
            return;
        }
        accessToken = json.optString("access_token", "");
        expiresIn = json.optLong("expires_in", 0);
        refreshToken = json.optString("refresh_token", "");
        pf = json.optString("pf", "");
        pfKey = json.optString("pfKey", "");
        nickName = json.optString("nick_name", "");
        regChannel = json.optString("regChannel", "");
        userType = json.optInt("first", 0);
        antiAddictUid = optObject(json, "judgeLoginData");
        antiAddictToken = optObject(json, "visitorLoginData");
    }

    /**
     * A missing, empty or "null" value, or text that is no JSON object, gives null.
     */
    private static JSONObject optObject(JsonWrapper json, String key) {
        String text = json.optString(key, "");
        if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.warn("YSDK_USER_WX", "bad " + key + ": " + text);
            return null;
        }
    }

    @Override
    public String toString() {
        return super.toString() + "&openid=" + openId + "&expires_in=" + expiresIn + "&pf=" + pf
                + "&nick_name=" + nickName + "&regChannel=" + regChannel + "&first=" + userType;
    }
}
