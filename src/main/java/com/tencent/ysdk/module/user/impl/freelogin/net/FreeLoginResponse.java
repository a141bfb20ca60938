/*
 * Gets the free-login answer from JSON. parseBase reads the common fields, ret among them, before
 * ret is tested. On any nonzero ret the login fields keep their empty defaults.
 */
package com.tencent.ysdk.module.user.impl.freelogin.net;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;

/**
 * Answer to FreeLoginRequest. The login fields are read only when ret is 0.
 */
public class FreeLoginResponse extends BaseResponse {
    public String openId = "";
    public String accessToken = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    public int first;

    @Override
    public void parseBody(JsonWrapper json) {
        parseBase(json);
        if (ret == 0) {
            openId = json.optString("openid", "");
            accessToken = json.optString("accessToken", "");
            pf = json.optString("pf", "");
            pfKey = json.optString("pfKey", "");
            regChannel = json.optString("regChannel", "");
            // A missing "first" reads as 0, so it is not taken as a first login.
            first = json.optInt("first", 0);
        }
    }
}
