/*
 * Public entry point for QQ login that forwards each call to the FreeLoginModule registered as
 * "user_qq" in ModuleManager. The module is looked up on first use and cached once found. While
 * the module is not loaded, each method logs a not-loaded message (getLoginRecord excepted) and
 * returns a fallback: nothing, null, false or a failed UserLoginRet. Callers must therefore handle
 * null from handleIntent, getLaunchRecord and getQQApi. The class itself is a lazily created
 * singleton.
 */
package com.tencent.ysdk.module.user.impl.qq;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.FreeLoginModule;

/**
 *
 * QQ用户对外提供的接口
 */
@YSDKSupportVersion("1.0.0")
public class QQUserApi {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * instance.
     */
    private static volatile QQUserApi instance = null;

    /**
     * Cached only after a successful lookup; while it stays null, each call tries the lookup
     * again.
     */
    private FreeLoginModule delegate;

    private QQUserApi() {

    }

    public static QQUserApi getInstance() {
        if (instance == null) {
            synchronized (QQUserApi.class) {
                if (instance == null) {
                    instance = new QQUserApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when ModuleManager is unavailable or "user_qq" is missing or is not a
     * FreeLoginModule, so each caller checks for null.
     */
    private FreeLoginModule getDelegate() {
        if (delegate != null) {
            return delegate;
        }

        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            // QQ平台这里固定使用QQ
            BaseModule module = manager.getModule("user_qq");
            Logger.debug("YSDK.QQApi", "user_qq");
            if (module instanceof FreeLoginModule) {
                delegate = (FreeLoginModule) module;
            }
        }
        return delegate;
    }

    /**
     * 处理拉起的Intent
     */
    public WakeupRet handleIntent(Intent intent) {
        // Returns null instead of a WakeupRet when the module is not loaded.
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            return delegate.handleIntent(intent);
        }

        Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("handleIntent"));
        return null;
    }

    /**
     * 登录回调监听
     */
    public void setUserListener(UserListener listener) {
        // Logged before the lookup, so the call shows even when the module is missing. In that
        // case the listener is dropped, because this class keeps no copy of it.
        Logger.debug("YSDK.QQApi", "setUserListener");
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            delegate.setUserListener(listener);
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("setUserListener"));
        }
    }

    /**
     * 用户关系回调监听
     */
    public void queryUserInfo(UserRelationListener listener) {
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            delegate.queryUserInfo(listener);
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("queryUserInfo"));
        }
    }

    /**
     * 使用本地记录登录
     */
    public void loginWithLocalRecord(boolean autoLogin) {
        // autoLogin is passed to the module unchanged.
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            Logger.debug(" YSDK_LOGIN_QQ", "local login");
            delegate.loginWithLocalRecord(autoLogin);
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("loginWithLocalRecord"));
        }
    }

    /**
     * 使用拉起时的登录记录登录
     */
    public void loginWithLaunchRecord() {
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            Logger.debug(" YSDK_LOGIN_QQ", "launch login");
            delegate.loginWithLaunchRecord();
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("loginWithLaunchRecord"));
        }
    }

    /**
     * 转发宿主activity的onActivityResult
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when the module is missing.
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            return delegate.onActivityResult(requestCode, resultCode, data);
        }
        Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("onActivityResult"));
        return false;
    }

    /**
     * 登录
     */
    public void login() {
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            Logger.debug(" YSDK_LOGIN_QQ", "login");
            delegate.login();
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("login"));
        }
    }

    /**
     * 登出用户
     */
    public void logout() {
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            delegate.logout();
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("logout"));
        }
    }

    /**
     * 获取登录信息，模块不可用时返回失败的登录信息
     */
    public UserLoginRet getLoginRecord() {
        // Without a module, returns a new record with ret 1 and flag 1005 and, unlike the other
        // methods, logs nothing.
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            return delegate.getLoginRecord();
        } else {
            UserLoginRet userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = 1005;
            return userLoginRet;
        }
    }

    /**
     * 获取应用启动登录信息，无则返回空
     */
    public UserLoginRet getLaunchRecord() {
        // Returns null when the module is not loaded; otherwise returns whatever the module gives.
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            return delegate.getLaunchRecord();
        }

        Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("getLaunchRecord"));
        return null;
    }

    /**
     * 获取QQ的Tencent对象，无则返回空
     */
    public Tencent getQQApi() {
        // Returns the platform object only when it is a Tencent instance; any other type, or null,
        // gives null.
        Object qqApi = null;
        FreeLoginModule delegate = getDelegate();
        if (delegate != null) {
            qqApi = delegate.getPlatformObject();
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("getQQApi"));
        }
        return qqApi instanceof Tencent ? (Tencent) qqApi : null;
    }
}
