package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.net.FreeLoginResponse;

/**
 * Result of a free login; a failure until filled from a successful response.
 */
public class FreeLoginResult extends UserLoginRet {
    public String accessToken = "";

    public void fillFromResponse(FreeLoginResponse response) {
        ret = 0;
        flag = 0;
        msg = response.msg;
        open_id = response.openId;
        accessToken = response.accessToken;
        pf = response.pf;
        pf_key = response.pfKey;
        setRegChannel(response.regChannel);
        setUserType(response.first);
    }
}
