/*
 * Contract for the user module. UserApi finds the module registered as "user", checks that it
 * implements this interface, and forwards each of its public calls to the matching method here,
 * covering login, logout, stored login records, platform lookups, lifecycle callbacks and intent
 * handling.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;

public interface UserService {
    public void autoLogin();

    public ePlatform getLoginPlatform();

    /**
     * UserApi either returns this value directly or copies it into a caller's record with
     * UserLoginRet.copy.
     */
    public UserLoginRet getLoginRecord();

    public Object getPlatformObject(ePlatform platform);

    public String getRegisterChannelId();

    public ePlatform getStartPlatform();

    public void handleIntent(Intent intent);

    public void localLogin();

    public void login(ePlatform platform);

    public void logout();

    public void notifyLoginAsync(UserLoginRet ret);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onPause(Activity activity);

    public void onResume(Activity activity);

    public void queryUserInfo(ePlatform platform, UserRelationListener listener);

    public void setUserListener(UserListener listener);

    public boolean switchUser(boolean enforceLogin);
}
