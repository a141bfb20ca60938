package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Contract of a platform login module ("user_qq", "user_wx", "user_free_login"), reached through
 * QQUserApi, WXLoginManager and FreeLoginManager.
 */
public interface FreeLoginModule {
    /**
     * The wakeup the intent carries, or null when it is not for this platform.
     */
    WakeupRet handleIntent(Intent intent);

    void setUserListener(UserListener listener);

    /**
     * Queries the user's profile; the result goes to the listener, or to the user listener when
     * it is null.
     */
    void queryUserInfo(UserRelationListener listener);

    void loginWithLocalRecord(boolean autoLogin);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    /**
     * Login with the info held in memory (free login only), off the main login looper.
     */
    default void loginWithMemory() {
        Logger.warn("YSDK_DOCTOR", "loginWithMemory not supported");
    }

    void loginWithLaunchRecord();

    void logout();

    UserLoginRet getLoginRecord();

    /**
     * The record a wakeup left behind, or null.
     */
    UserLoginRet getLaunchRecord();

    /**
     * The platform's SDK object (Tencent, IWXAPI), or null.
     */
    Object getPlatformObject();
}
