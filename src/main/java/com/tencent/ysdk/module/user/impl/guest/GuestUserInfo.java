package com.tencent.ysdk.module.user.impl.guest;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A guest login: a row of guest_user_info and the record handed to the game. The openkey lives
 * only in memory, as token type 1, which getPayToken gives for a guest.
 */
public class GuestUserInfo extends UserLoginRet {
    public GuestUserInfo() {
        platform = ePlatform.Guest.val();
    }
}
