/*
 * Coordinates free login, where the host supplies a login-info JSON in place of a QQ or WeChat
 * login. setLoginInfo parses and keeps that info. login and loginWithMemory record the platform
 * the caller wants and delegate to the FreeLoginModule registered as "user_free_login".
 * setUserListener registers this manager as that module's listener, so each result comes back
 * through OnLoginNotify. There it is rewritten as a record of the recorded platform, stored,
 * forwarded to the host listener and used to release awaitLoginResult. The single process-wide
 * instance carries this state from the activity that delivers the info to the later login calls.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.FreeLoginModule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@YSDKSupportVersion("1.3.3")
public class FreeLoginManager implements UserListener {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile FreeLoginManager instance;
    private FreeLoginModule freeLoginModule;
    private String loginInfo;
    private String openId;
    private String cloudToken;
    private String autoLogin;
    /**
     * Platform of the latest login or loginWithMemory call. While it is null, results pass through
     * unconverted and getLoginRecord reports failure.
     */
    private ePlatform currentPlatform;
    private UserListener userListener;
    private UserLoginRet loginRet;
    /**
     * Platform named by the login info; it stays QQ until some info names another.
     */
    private ePlatform loginPlatformFromInfo = ePlatform.QQ;
    /**
     * Starts at count 1, so a notification before any wait brings it to 0; awaitLoginResult then
     * replaces it.
     */
    private CountDownLatch loginLatch = new CountDownLatch(1);

    private FreeLoginManager() {
    }

    public static FreeLoginManager getInstance() {
        if (instance == null) {
            synchronized (FreeLoginManager.class) {
                if (instance == null) {
                    instance = new FreeLoginManager();
                }
            }
        }
        return instance;
    }

    private ePlatform parsePlatform(String platformId) {
        // Only the value "2" maps to WeChat; an empty, missing or any other value yields QQ.
        if (!TextUtils.isEmpty(platformId) && "2".equals(platformId)) {
            return ePlatform.WX;
        }
        return ePlatform.QQ;
    }

    private FreeLoginModule getModule() {
        // Cached after the first successful lookup. If the registered module is absent or of
        // another type, null is returned and the lookup repeats on the next call.
        if (this.freeLoginModule != null) {
            return this.freeLoginModule;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("user_free_login");
            if (module instanceof FreeLoginModule) {
                this.freeLoginModule = (FreeLoginModule) module;
            }
        }
        return this.freeLoginModule;
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        // Retyped before the waiting awaitLoginResult is released to copy the result.
        if (!(userLoginRet == null || this.currentPlatform == null)) {
            userLoginRet = toPlatformRecord(userLoginRet);
        }
        // The stored record is the converted one, which isLoginSucceeded and awaitLoginResult
        // read.
        this.loginRet = userLoginRet;
        if (this.loginLatch != null) {
            this.loginLatch.countDown();
            Logger.info("YSDK_LOGIN", "loginBeforeCheck countDown");
        }
        Logger.info("YSDK_LOGIN", "OnLoginNotify>>>");
        if (this.userListener != null) {
            this.userListener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        if (this.userListener != null) {
            this.userListener.OnRelationNotify(userRelationRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        if (this.userListener != null) {
            this.userListener.OnWakeupNotify(wakeupRet);
        }
    }

    // Starts a login and waits up to two seconds for its callback
    public int awaitLoginResult(ePlatform platform, UserLoginRet userLoginRet) {
        // A latch already counted down by an earlier notification is replaced, so this wait needs
        // a fresh callback.
        if (this.loginLatch == null || this.loginLatch.getCount() == 0) {
            this.loginLatch = new CountDownLatch(1);
        }
        // Sets currentPlatform and posts the request. With FreeLoginUserModule the reply arrives
        // on another thread through OnLoginNotify.
        loginWithMemory(platform);
        boolean answered = false;
        try {
            answered = this.loginLatch.await(2L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.info("YSDK_LOGIN", "InterruptedException:" + e.getMessage());
        }
        // Without an answer in time, the last result is an earlier login's: ret stays as it is.
        if (userLoginRet != null && answered) {
            userLoginRet.copy(this.loginRet);
        }
        Logger.info("YSDK_LOGIN", "loginBeforeCheck return");
        if (userLoginRet != null) {
            // Returns the platform of the caller's record, which after a timeout is whatever it
            // held on entry. The result is 0 only when no record was passed.
            return userLoginRet.platform;
        }
        return 0;
    }

    public void login(ePlatform platform) {
        // Set before the module call so that the coming OnLoginNotify can convert the result to
        // this platform.
        this.currentPlatform = platform;
        FreeLoginModule module = getModule();
        if (module != null) {
            module.login();
        } else {
            Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("login"));
        }
    }

    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
        FreeLoginModule module = getModule();
        if (module != null) {
            // Registers this manager rather than the host listener, so results are converted
            // before the host sees them.
            module.setUserListener(this);
        } else {
            Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("setUserListener"));
        }
    }

    public void setLoginInfo(String loginInfo) {
        Logger.info("YSDK_LOGIN", "setLoginInfo>>>");
        this.loginInfo = loginInfo;
        // Empty info is stored as it is and leaves the fields parsed from earlier info unchanged.
        if (!StringUtils.isEmpty(this.loginInfo)) {
            try {
                // For example, {"cloudUserID":"u","isAutoLogin":"1","loginPlatform":"2"} gives
                // openId "u", auto login on and platform WeChat. optString yields "" for absent
                // keys.
                JSONObject json = new JSONObject(loginInfo);
                this.openId = json.optString("cloudUserID");
                this.cloudToken = json.optString("cloudToken");
                this.autoLogin = json.optString("isAutoLogin");
                this.loginPlatformFromInfo = parsePlatform(json.optString("loginPlatform"));
            } catch (JSONException e) {
                // Info that is no JSON object is dropped, so no login uses it.
                this.loginInfo = null;
                Logger.error("sandbox", e);
            }
            Logger.info("YSDK_LOGIN", "info, mGOpenID=" + this.openId + ", autoLogin=" + this.autoLogin + ", loginPlatformFormInfo=" + this.loginPlatformFromInfo);
        }
    }

    public void loginWithLocalRecord(boolean autoLogin) {
        FreeLoginModule module = getModule();
        if (module != null) {
            module.loginWithLocalRecord(autoLogin);
        } else {
            Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("loginWithLocalRecord"));
        }
    }

    public boolean isLoginInfoValid(int platform) {
        return checkLoginInfo(platform, false);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        FreeLoginModule module = getModule();
        if (module != null) {
            return module.onActivityResult(requestCode, resultCode, data);
        }
        Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("onActivityResult"));
        return false;
    }

    public boolean checkLoginInfo(int platform, boolean report) {
        boolean isValid = true;
        // Guest never counts as valid, whatever info is held.
        if (TextUtils.isEmpty(this.loginInfo) || platform == ePlatform.Guest.val()) {
            isValid = false;
        }
        Logger.debug("YSDK", "isLoginInfoVaild>>>isValid:" + isValid + ", platform:" + platform);
        if (report) {
            FreeLoginResult freeLoginResult = new FreeLoginResult();
            freeLoginResult.ret = -1;
            // The reported event uses ret -1 in both cases and tells validity apart only by flag
            // 103103 or 103102.
            freeLoginResult.flag = isValid ? 103103 : 103102;
            freeLoginResult.msg = isValid ? "login info is valid" : "login info is inValid, platform" + platform + ", loginInfo:" + this.loginInfo;
            FreeLoginUserModule.reportFreeLoginEvent(freeLoginResult, System.currentTimeMillis() / 1000);
        }
        return isValid;
    }

    public void loginWithLaunchRecord() {
        FreeLoginModule module = getModule();
        if (module != null) {
            module.loginWithLaunchRecord();
        } else {
            Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("loginWithLaunchRecord"));
        }
    }

    public void loginWithMemory(ePlatform platform) {
        this.currentPlatform = platform;
        FreeLoginModule module = getModule();
        if (module != null) {
            module.loginWithMemory();
        } else {
            Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("loginWithMemory"));
        }
    }

    public void logout() {
        // The host's login info is used up: the next login is an ordinary one.
        this.loginInfo = null;
        // Only the login info and result are cleared here; openId, the token and the auto-login
        // flag stay. isFreeAutoLoginValid is still false until new info arrives, because the info
        // is empty.
        this.loginRet = null;
        FreeLoginModule module = getModule();
        if (module != null) {
            module.logout();
        } else {
            Logger.error("YSDK_LOGIN_FREE", ErrorUtil.moduleNotLoadedMessage("logout"));
        }
    }

    public UserLoginRet getLoginRecord() {
        FreeLoginModule module = getModule();
        UserLoginRet loginRecord;
        // Without a module or a requested platform there is nothing to convert, so a failure
        // record with ret 1 and flag 1005 is returned instead of null.
        if (module == null || this.currentPlatform == null) {
            Logger.info("YSDK_LOGIN", "getLoginRecord>>>null");
            loginRecord = new UserLoginRet();
            loginRecord.ret = 1;
            loginRecord.flag = 1005;
        } else {
            loginRecord = toPlatformRecord(module.getLoginRecord());
        }
        return loginRecord;
    }

    /**
     * A copy of a free-login record as a login of the current platform: its token (type 6)
     * becomes the QQ (1) or WeChat (3) access token. The module's own record is left as it is.
     */
    private UserLoginRet toPlatformRecord(UserLoginRet record) {
        UserLoginRet copy = new UserLoginRet(record);
        copy.platform = this.currentPlatform.val();
        copy.getTokenByType(6).type = this.currentPlatform == ePlatform.WX ? 3 : 1;
        return copy;
    }

    public String getCloudToken() {
        return this.cloudToken;
    }

    public String getLoginInfo() {
        return this.loginInfo;
    }

    public String getOfferId() {
        // Parsed from the raw info on each call. Empty or unparseable info yields an empty string,
        // and so does info without that key.
        if (TextUtils.isEmpty(this.loginInfo)) {
            return "";
        }
        try {
            return new JSONObject(this.loginInfo).optString("offerid");
        } catch (JSONException e) {
            Logger.error("sandbox", e);
            return "";
        }
    }

    public String getOpenId() {
        return this.openId;
    }

    public boolean isAutoLogin() {
        // Only the exact string "1" enables auto login.
        boolean isAutoLogin = !TextUtils.isEmpty(this.autoLogin) && this.autoLogin.equals("1");
        Logger.info("YSDK_LOGIN", "getIsAutoLogin=" + isAutoLogin);
        return isAutoLogin;
    }

    public ePlatform getLoginPlatform() {
        return this.loginPlatformFromInfo;
    }

    public boolean isFreeAutoLoginValid() {
        // parsePlatform only yields QQ or WeChat, so this reduces to holding non-empty info whose
        // isAutoLogin is "1".
        boolean isValid = isLoginInfoValid(this.loginPlatformFromInfo.val()) && isAutoLogin();
        Logger.info("YSDK_LOGIN", "isFreeAutoLoginValid>>>" + isValid);
        return isValid;
    }

    public boolean isLoginSucceeded() {
        // True only when the latest converted result carries flag 0; logout clears it.
        return this.loginRet != null && this.loginRet.flag == 0;
    }
}
