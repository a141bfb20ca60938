/*
 * Performs the free-login network request and turns its reply into a login record. login posts
 * message 1 to a handler on core looper 0, and loginWithMemory posts message 2 to one on looper 1.
 * Both handlers call requestLogin, which sends the manager's login info with a callback stamped
 * with the start time. The callback converts the reply, keeps it as the current record, hands it
 * to the registered listener and reports a stat event. Operations that free login does not offer
 * only log a warning.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.FreeLoginModule;
import com.tencent.ysdk.module.user.impl.freelogin.net.FreeLoginRequest;
import com.tencent.ysdk.module.user.impl.freelogin.net.FreeLoginResponse;

import java.util.HashMap;

public class FreeLoginUserModule extends BaseModule implements FreeLoginModule {
    public static final String LOG_TAG = "YSDK_FREE_LOGIN";
    private UserLoginRet loginRet;
    private UserListener userListener;
    private Handler loginHandler;
    private Handler backgroundHandler;

    public FreeLoginUserModule() {
        super.init();
        Logger.info(LOG_TAG, "FreeLoginUserModule init start");
        Looper looper = YsdkCore.getInstance().getLooper(0);
        // Each handler acts only on its own message code, 1 here and 2 on the background one;
        // other codes are ignored.
        this.loginHandler = new LoginHandler(looper);
        Looper backgroundLooper = YsdkCore.getInstance().getLooper(1);
        this.backgroundHandler = new BgLoginHandler(backgroundLooper);
        Logger.info(LOG_TAG, "FreeLoginUserModule init end");
    }

    private void notifyLoginResult(FreeLoginResult freeLoginResult) {
        if (freeLoginResult == null) {
            // A null result becomes a failure with ret 1 and flag 3104, so the listener is always
            // notified with a record.
            freeLoginResult = new FreeLoginResult();
            freeLoginResult.ret = 1;
            freeLoginResult.flag = 3104;
            freeLoginResult.msg = "notify game login ret is null";
        }
        // Every result passed on is marked as login type 0 before conversion.
        freeLoginResult.setLoginType(0);
        // Stored before notifying, so getLoginRecord already returns this result while the
        // listener runs.
        this.loginRet = toUserLoginRet(freeLoginResult);
        if (this.userListener != null) {
            this.userListener.OnLoginNotify(this.loginRet);
        }
    }

    private UserLoginRet toUserLoginRet(FreeLoginResult freeLoginResult) {
        Logger.info("YSDK_LOGIN", "FreeLoginRet2UserLoginRet>>>" + freeLoginResult.toString());
        UserLoginRet userLoginRet = new UserLoginRet(freeLoginResult);
        // The record is always typed as FreeLogin. FreeLoginManager later retypes it, and its type
        // 6 token, to the requested platform.
        userLoginRet.platform = ePlatform.FreeLogin.val();
        if (freeLoginResult != null) {
            UserToken userToken = new UserToken();
            userToken.type = 6;
            userToken.value = freeLoginResult.accessToken;
            userLoginRet.token.add(userToken);
        }
        return userLoginRet;
    }

    private void requestLogin() {
        Logger.info("YSDK_LOGIN", "free login OK-loginAsync");
        long startTime = System.currentTimeMillis() / 1000;
        LoginResponseCallback callback = new LoginResponseCallback(startTime);
        // The request carries whatever info FreeLoginManager holds at send time, not at the time
        // login was called.
        FreeLoginRequest freeLoginRequest = new FreeLoginRequest(FreeLoginManager.getInstance().getLoginInfo(), callback);
        RequestManager.getInstance().sendRequest(freeLoginRequest);
    }

    public static void reportFreeLoginEvent(FreeLoginResult freeLoginResult, long time) {
        Logger.info("reportFreeLoginEvent");
        HashMap hashMap = new HashMap();
        try {
            // Fields collected before an exception stay in the map, and the event is still sent.
            hashMap.put("isFirst", String.valueOf(freeLoginResult.getUserType()));
            hashMap.put("channel", YsdkCore.getInstance().getAppChannel());
            hashMap.put("regChannel", freeLoginResult.getRegChannel());
            hashMap.put("offerid", YsdkCore.getInstance().getOfferId());
        } catch (Exception e) {
            Logger.error("sandbox", e);
        }
        StatReporter.reportEvent("YSDK_User_Login_LocalLogin_FREELOGIN", freeLoginResult.flag, freeLoginResult.msg, 7, freeLoginResult.open_id, hashMap, time, true);
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public void login() {
        Logger.info("YSDK_LOGIN", "Free login OK-login");
        Message message = new Message();
        message.what = 1;
        this.loginHandler.sendMessage(message);
    }

    @Override
    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (userRelationListener != null) {
            // The listener is still called, with null, so a caller waiting on it gets an answer.
            userRelationListener.OnRelationNotify(null);
        }
    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLocalRecord!");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // Always reports the result as not handled.
        return false;
    }

    @Override
    public void loginWithMemory() {
        Logger.info("YSDK_LOGIN", "Free login OK-login");
        Message message = new Message();
        message.what = 2;
        this.backgroundHandler.sendMessage(message);
    }

    @Override
    public void logout() {
        Logger.info("YSDK", "Free logout!");
        // The next getLoginRecord call then builds a fresh empty record.
        this.loginRet = null;
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.info("YSDK", "Free login getLoginRecord");
        // Never returns null: when no record exists, an empty one typed FreeLogin is created and
        // kept.
        if (this.loginRet == null) {
            this.loginRet = new UserLoginRet();
            this.loginRet.platform = ePlatform.FreeLogin.val();
        }
        return this.loginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public Object getPlatformObject() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                Logger.info("YSDK_LOGIN", "loginAsync");
                FreeLoginUserModule.this.requestLogin();
            }
        }
    }

    private class BgLoginHandler extends Handler {
        public BgLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 2) {
                Logger.info("YSDK_LOGIN", "loginAsync in bg");
                FreeLoginUserModule.this.requestLogin();
            }
        }
    }

    private class LoginResponseCallback implements ResponseCallback {
        /**
         * Request start in epoch seconds, used as the time of the reported event rather than the
         * reply time.
         */
        private long startTime = 0;

        public LoginResponseCallback(long startTime) {
            this.startTime = startTime;
        }

        public void onResponse(FreeLoginResponse freeLoginResponse) {
            Logger.info("YSDK_LOGIN", "FreeLoginUserModule#response>>>" + freeLoginResponse.toString());
            FreeLoginResult freeLoginResult = new FreeLoginResult();
            // A non-zero ret keeps only the server message and maps to ret 1, flag 100105.
            if (freeLoginResponse.ret == 0) {
                freeLoginResult.fillFromResponse(freeLoginResponse);
            } else {
                freeLoginResult.ret = 1;
                freeLoginResult.flag = 100105;
                freeLoginResult.msg = freeLoginResponse.msg;
            }
            // The listener is notified before the stat event is reported.
            FreeLoginUserModule.this.notifyLoginResult(freeLoginResult);
            FreeLoginUserModule.reportFreeLoginEvent(freeLoginResult, this.startTime);
        }

        @Override
        public void onResponse(Object response) {
            // The network layer hands back an untyped object, which is cast to FreeLoginResponse
            // here.
            onResponse((FreeLoginResponse) response);
        }
    }
}
