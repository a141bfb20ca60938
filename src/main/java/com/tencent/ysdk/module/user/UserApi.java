/*
 * Public entry point for user and login calls, kept as a lazily created singleton. Each public
 * instance method looks up the module registered as "user" through getUserService and forwards the
 * call to it. When that module is absent, the call is logged and a default result is returned
 * instead. Static members hold a shared queue of internal login listeners and report game role
 * info to the stat reporter. loginEnabled gates getLoginRecord(UserLoginRet) and is set by
 * onResume.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@YSDKSupportVersion("1.0.0")
public class UserApi {

    public static final String LOG_TAG = "YSDK UserAPI";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    private static volatile UserApi instance = null;

    /**
     * Shared across the process; StatModule adds its login listener here, and
     * getInnerLoginListener hands out the queue itself.
     */
    private static volatile ConcurrentLinkedQueue innerLoginListeners = new ConcurrentLinkedQueue();
    /**
     * Starts true and is set true again by onResume when the user module is present; when it is
     * false, getLoginRecord(UserLoginRet) fills in an error result.
     */
    private boolean loginEnabled = true;
    /**
     * Cached user module; stays null until a lookup finds a module named "user" that implements
     * UserService.
     */
    private UserService userService;

    private UserApi() {
    }

    // Looks up the "user" module once and caches it.
    private UserService getUserService() {
        // A failed lookup is not cached, so each call retries until the module is registered.
        if (userService != null) {
            return userService;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            BaseModule module = manager.getModule("user");
            if (module instanceof UserService) {
                this.userService = (UserService) module;
            }
        }
        return this.userService;
    }

    /**
     * Returns the queue reference itself, so callers see, and can change, the registered
     * listeners.
     */
    public static ConcurrentLinkedQueue getInnerLoginListener() {
        return innerLoginListeners;
    }

    public static UserApi getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it needs no instance and does not depend on the user module.
     */
    public static void reportGameRoleInfo(String zoneId,
            String zoneName,
            String roleId,
            String roleName,
            long roleCTime,
            long roleLevel,
            long roleLevelMTime,
            HashMap extraParams) {
        try {
            HashMap<String, String> params = new HashMap();

            params.put("zoneId", zoneId);
            params.put("zoneName", zoneName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            // Numbers are sent as decimal strings; for example, roleLevel 12 becomes "12".
            params.put("roleCTime", String.valueOf(roleCTime));
            params.put("roleLevel", String.valueOf(roleLevel));
            params.put("roleLevelMTime", String.valueOf(roleLevelMTime));

            if (extraParams != null) {
                // Added after the standard keys, so an extra entry with the same name, such as
                // "roleId", replaces the value set above.
                params.putAll(extraParams);
            }

            StatReporter.reportEvent("YSDK_User_Role_Info", 0, "user role info", params, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // Any failure while building or sending the report goes to the exception reporter
            // instead of being thrown to the caller.
            StatReporter.reportException(null, e);
        }
    }

    /**
     * Returns true only when the listener was added; a null listener, or one already in the queue
     * by equals, is rejected with false.
     */
    public static boolean setUserInnerLoginListener(InnerLoginListener listener) {
        if (listener == null || innerLoginListeners == null) {
            Logger.info(LOG_TAG, "mInnerListener or innerListener is null");
            return false;
        }
        if (!innerLoginListeners.contains(listener)) {
            Logger.info(LOG_TAG, "add innerListener");
            innerLoginListeners.add(listener);
            return true;
        }

        Logger.info(LOG_TAG, "add innerListener again");
        return false;
    }

    public void autoLogin() {
        UserService service = getUserService();
        if (service != null) {
            service.autoLogin();
        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("autoLogin"));
        }
    }

    /**
     * Falls back to ePlatform.None without the module, and logs at debug level under a different
     * tag from most methods here.
     */
    public ePlatform getLoginPlatform() {
        UserService service = getUserService();
        if (service != null) {
            return service.getLoginPlatform();
        }

        Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("getLoginPlatform"));
        return ePlatform.None;

    }

    /**
     * ret must not be null because it is filled in place; the return value is ret.platform, which
     * on both error paths is ePlatform.None.val(), with ret 1 and flag 3100.
     */
    public int getLoginRecord(UserLoginRet ret) {
        if (loginEnabled) {
            UserService service = getUserService();
            if (service != null) {
                ret.copy(service.getLoginRecord());
            } else {
                Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("getLoginRecord"));
                ret.platform = ePlatform.None.val();
                ret.ret = 1;
                ret.flag = 3100;
            }
        } else {
            Logger.error(LOG_TAG, "YSDKApi.onResume hava not beed called");
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = ePlatform.None.val();
            ret.msg = "YSDKApi.onResume hava not beed called";
        }
        return ret.platform;
    }

    /**
     * Without the user module this returns a new record with ret 1 rather than null; otherwise it
     * returns whatever the module gives.
     */
    public UserLoginRet getLoginRecord() {
        UserService service = getUserService();
        UserLoginRet result = null;
        if (service != null) {
            result = service.getLoginRecord();
        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("getLoginRecord"));
            result = new UserLoginRet();
            result.ret = 1;
        }
        return result;
    }

    public Object getPlatformObject(ePlatform platform) {
        UserService service = getUserService();
        if (service != null) {
            return service.getPlatformObject(platform);
        }
        Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("getPlatformObject"));
        return null;
    }

    public String getRegisterChannelId() {
        UserService service = getUserService();
        if (service != null) {
            return service.getRegisterChannelId();
        }
        Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("getRegisterChannelId"));
        return "";
    }

    public ePlatform getStartPlatform() {
        UserService service = getUserService();
        if (service != null) {
            return service.getStartPlatform();
        }
        Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("getStartPlatform"));
        return ePlatform.None;
    }

    public void handleIntent(Intent intent) {
        UserService service = getUserService();
        if (service != null) {
            service.handleIntent(intent);

        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("handleIntent"));
        }
    }

    public void localLogin() {
        UserService service = getUserService();
        if (service != null) {
            service.localLogin();
        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("localLogin"));
        }
    }

    public void login(ePlatform platform) {
        Logger.debug("YSDK_DOCTOR", "login");
        UserService service = getUserService();
        if (service != null) {
            service.login(platform);
        } else {
            Logger.debug("YSDK_LOGIN_CORE", ErrorUtil.moduleNotLoadedMessage("login"));
        }
    }

    public void logout() {
        UserService service = getUserService();
        if (service != null) {
            service.logout();
        } else {
            Logger.debug("YSDK_LOGIN_CORE", ErrorUtil.moduleNotLoadedMessage("logout"));
        }
    }

    public void notifyLoginAsync(UserLoginRet ret) {
        UserService service = getUserService();
        if (service != null) {
            service.notifyLoginAsync(ret);
        } else {
            Logger.debug("YSDK_LOGIN_CORE", ErrorUtil.moduleNotLoadedMessage("notifyLoginAsync"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserService service = getUserService();
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("onActivityResult"));
        }
    }

    public void onPause(Activity activity) {
        UserService service = getUserService();
        if (service != null) {
            service.onPause(activity);
        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("onPause"));
        }
    }

    public void onResume(Activity activity) {
        UserService service = getUserService();
        if (service != null) {
            service.onResume(activity);
            // Set only after the module has handled the resume; a missing module leaves
            // loginEnabled unchanged.
            loginEnabled = true;
        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("onResume"));
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserService service = getUserService();
        if (service != null) {
            service.queryUserInfo(platform, listener);
        } else {
            Logger.debug(" YSDK_LOGIN_QQ", ErrorUtil.moduleNotLoadedMessage("queryUserInfo"));
        }
    }

    public void setUserListener(UserListener listener) {
        Logger.debug("YSDK_DOCTOR", "setUserListener");
        UserService service = getUserService();
        if (service != null) {
            service.setUserListener(listener);
        } else {
            Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("setUserListener"));
        }
    }

    /**
     * Returns false when the user module is absent, so callers cannot tell that case from a false
     * result from the module.
     */
    public boolean switchUser(boolean enforceLogin) {
        UserService service = getUserService();
        if (service != null) {
            return service.switchUser(enforceLogin);
        }
        Logger.error(LOG_TAG, ErrorUtil.moduleNotLoadedMessage("switchUser"));
        return false;
    }
}
