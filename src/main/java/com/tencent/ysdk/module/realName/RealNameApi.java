/*
 * Singleton front end that forwards real-name calls to whichever module ModuleManager holds under
 * the name "realName". The module is looked up on each call until found, then cached. When it is
 * absent, the getters return neutral defaults and the other methods only log, so no exception
 * reaches the caller and no listener is called.
 */
package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.realName.impl.net.RegisterRealNameRequest;

/**
 * @title RealNameApi
 * @descrip RealNameApi，将调用转发给实名模块
 */

@YSDKSupportVersion("1.2.0")
public class RealNameApi {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RealNameApi instance = null;

    /**
     * Set once getModule finds a RealNameService; while it stays null, every call repeats the
     * lookup.
     */
    private RealNameService module = null;

    private RealNameApi() {
    }

    /**
     * A module registered under that name but of another type counts as absent, and null is
     * returned.
     */
    private RealNameService getModule() {
        if (module != null) {
            return module;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule m = moduleManager.getModule("realName");
            if (m instanceof RealNameService) {
                module = (RealNameService) m;
            }
        }
        return module;
    }

    /**
     * 静态实例
     *
     * @descrip RealNameApi对象
     */
    public static RealNameApi getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // racing threads from both creating one.
        if (instance == null) {
            synchronized (RealNameApi.class) {
                if (instance == null) {
                    instance = new RealNameApi();
                }
            }
        }
        return instance;
    }

    /**
     * @return ePlatform
     * @descrip <p>获取用户登录平台</p>
     */
    public ePlatform getUserLoginPltform() {
        // Without the module this falls back to ePlatform.None and logs at error level.
        RealNameService realname = getModule();
        if (realname != null) {
            return realname.getLoginPlatform();
        }
        Logger.error("YSDK.RealNameApi", ErrorUtil.moduleNotLoadedMessage("getUserLoginPltform"));
        return ePlatform.None;
    }

    /**
     * @return String
     * @descrip <p>获取用户昵称</p>
     */
    public String getUserNickname() {
        // Without the module this returns an empty string and logs at info level only.
        RealNameService realname = getModule();
        if (realname != null) {
            return realname.getNickname();
        }
        Logger.info("YSDK.RealNameApi", ErrorUtil.moduleNotLoadedMessage("getUserNickname"));
        return "";
    }

    /**
     * @param ret BaseRet
     * @return 无
     * @descrip <p>通知实名注册结果</p>
     */
    public void notifyRegisterRealName(BaseRet ret) {
        // Without the module the result is not delivered anywhere, only logged.
        RealNameService realname = getModule();
        if (realname != null) {
            realname.notifyRegisterRealName(ret);
        } else {
            Logger.info("YSDK.RealNameApi", ErrorUtil.moduleNotLoadedMessage("notifyRegisterRealName"));
        }
    }

    /**
     * @param rr RegisterRealNameRequest
     * @param l  RealNameListener
     * @return 无
     * @descrip <p>发起实名注册请求，并将结果返回给注册回调函数</p>
     */
    public void registerRealName(RegisterRealNameRequest request, RealNameListener listener) {
        // Without the module the request is dropped and the listener is never invoked.
        RealNameService realname = getModule();
        if (realname != null) {
            realname.registerRealName(request, listener);
        } else {
            Logger.info("YSDK.RealNameApi", ErrorUtil.moduleNotLoadedMessage("registerRealName"));
        }
    }

    /**
     * @param platform     ePlatform
     * @param openid       String
     * @param access_token String
     * @param nickName     String
     * @param l            RealNameListener
     * @return 无
     * @descrip <p>显示实名注册界面，并将结果返回给回调函数</p>
     */
    public void showRegisterPage(ePlatform platform, String openid, String access_token, String nickName, RealNameListener listener) {
        // Without the module no page is shown and the listener is never invoked; this case is
        // logged at error level.
        RealNameService realname = getModule();
        if (realname != null) {
            realname.showRegisterPage(platform, openid, access_token, nickName, listener);
        } else {
            Logger.error("YSDK.RealNameApi", ErrorUtil.moduleNotLoadedMessage("showRegisterPage"));
        }
    }

}
