/*
 * Routes WeChat login calls to the module registered as "user_wx" in ModuleManager, through one
 * process-wide instance. Every public method first resolves that module with getWxImpl, then
 * either forwards the call or logs a "module not loaded" message. When the module is missing, the
 * fallback depends on the method: void calls do nothing, handleIntent, getLaunchRecord and
 * getWXApi return null, and getLoginRecord returns an empty UserLoginRet.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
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

@YSDKSupportVersion("1.0.0")
public class WXLoginManager {

  /**
   * Volatile so that the double-checked locking in getInstance never hands another thread a partly
   * built object.
   */
  private static volatile WXLoginManager instance;
  private static String cachedValue = null;
  /**
   * Filled lazily by getWxImpl and kept once found.
   */
  private FreeLoginModule wxImpl;

  private WXLoginManager() {
  }

  public static WXLoginManager getInstance() {
    // The outer check avoids locking once the instance exists, and the inner check stops two
    // threads that both saw null from each building one.
    if (instance == null) {
      synchronized (WXLoginManager.class) {
        if (instance == null) {
          instance = new WXLoginManager();
        }
      }
    }
    return instance;
  }

  /**
   * Caches the module only when the lookup gives a FreeLoginModule, so a null or wrong-typed
   * result is looked up again on the next call instead of being remembered.
   */
  private FreeLoginModule getWxImpl() {
    if (wxImpl != null) {
      return wxImpl;
    }

    ModuleManager moduleManager = ModuleManager.getInstance();
    if (moduleManager != null) {
      BaseModule module = moduleManager.getModule("user_wx");
      if (module instanceof FreeLoginModule) {
        wxImpl = (FreeLoginModule) module;
      }
    }

    return wxImpl;
  }

  public WakeupRet handleIntent(Intent intent) {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      return wxImpl.handleIntent(intent);
    }
    // Returns null when the module is missing, so callers must check the result before using it.
    Logger.info("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("handleIntent"));
    return null;
  }

  // 登录事件传入的listener
  public void setUserListener(UserListener uiListener) {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      wxImpl.setUserListener(uiListener);
    } else {
      Logger.error("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("setUserListener"));
    }
  }

  // 关系链变化事件传入的listener
  public void queryUserInfo(UserRelationListener uiListener) {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      wxImpl.queryUserInfo(uiListener);
    } else {
      Logger.info("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("queryUserInfo"));
    }
  }

  public void loginWithLocalRecord(boolean autoLogin) {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      Logger.info("YSDK_LOGIN_WX", "wx local login");
      wxImpl.loginWithLocalRecord(autoLogin);
    } else {
      Logger.info("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("loginWithLocalRecord"));
    }
  }

  public void login() {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      Logger.info("YSDK_LOGIN_WX", "wx login");
      wxImpl.login();
    } else {
      Logger.error("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("login"));
    }
  }

  public UserLoginRet getLoginRecord() {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      return wxImpl.getLoginRecord();
    } else {
      Logger.error("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("getLoginRecord"));
      // Unlike getLaunchRecord, this returns an empty record rather than null when the module is
      // missing, so callers can read its fields directly.
      return new UserLoginRet();
    }
  }

  public UserLoginRet getLaunchRecord() {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      return wxImpl.getLaunchRecord();
    } else {
      Logger.error("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("getLaunchRecord"));
      return null;
    }
  }

  public void loginWithLaunchRecord() {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      wxImpl.loginWithLaunchRecord();
    } else {
      Logger.info("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("loginWithLaunchRecord"));
    }
  }

  public void logout() {
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      wxImpl.logout();
    } else {
      Logger.info("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("logout"));
    }
  }

  public IWXAPI getWXApi() {
    Object ret = null;
    FreeLoginModule wxImpl = getWxImpl();
    if (wxImpl != null) {
      ret = wxImpl.getPlatformObject();
    } else {
      Logger.info("YSDK_LOGIN_WX", ErrorUtil.moduleNotLoadedMessage("getWXApi"));
    }
    //防止ret不是IWXAPI类型强转失败
    if (ret instanceof IWXAPI) {
      return (IWXAPI) ret;
    }
    return null;
  }
}
