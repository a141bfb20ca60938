/*
 * Provides a process-wide entry point for anti-addiction features by forwarding each call to
 * whichever module ModuleManager has registered as "antiAddiction". The implementation is looked
 * up lazily on each call and cached once found. Every public method follows the same shape:
 * resolve the implementation, delegate, or log a module-not-loaded error. When the module is
 * absent, methods returning boolean give false, getGameDuration gives -1, and void methods do
 * nothing beyond that log line.
 */
package com.tencent.ysdk.module.antiaddiction;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

import org.json.JSONObject;

public class AntiAddictionApi {
    private static final String TAG = "YSDK.AntiAddictionApi";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AntiAddictionApi sInstance;
    /**
     * Stays null until a lookup succeeds. After that, the cached module is returned without asking
     * ModuleManager again.
     */
    private AntiAddictionInterface antiAddictionImpl = null;

    /**
     * The unsynchronized first check skips locking once the instance exists, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static AntiAddictionApi getInstance() {
        if (sInstance == null) {
            synchronized (AntiAddictionApi.class) {
                if (sInstance == null) {
                    sInstance = new AntiAddictionApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * If nothing is cached yet, the module is fetched by the key "antiAddiction". instanceof is
     * false both for null and for a module of another type, so in those cases nothing is cached,
     * null is returned, and the next call tries the lookup again.
     */
    private AntiAddictionInterface getOrLoadAntiAddictionInnerInterface() {
        if (antiAddictionImpl != null) {
            return antiAddictionImpl;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule baseModule = moduleManager.getModule("antiAddiction");
            if ((baseModule instanceof AntiAddictionInterface)) {
                this.antiAddictionImpl = ((AntiAddictionInterface) baseModule);
            }
        }
        return antiAddictionImpl;
    }

    /**
     * The implementation's result is logged and then returned. A missing module also gives false,
     * so the caller can't tell "not loaded" from "implementation returned false".
     */
    public boolean checkAntiAddictionLoginRules(JSONObject gameData, JSONObject extraForLogin, LoginAntiAddictCallBack loginAntiAddictCallBack, boolean isVisitor) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            boolean executed = antiAddictionInterface.checkAntiAddictionLoginRules(gameData, extraForLogin, loginAntiAddictCallBack, isVisitor);
            Logger.debug("YSDK_LOGIN_ANTI_ADDICTION", "check anti addiction " + executed);
            return executed;
        }
        Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("checkAntiAddictionLoginRules"));
        return false;
    }

    /**
     * -1 is returned only when no implementation is loaded.
     */
    public int getGameDuration() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            return antiAddictionInterface.getGameDuration();
        }
        Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("getGameDuration"));
        return -1;
    }

    /**
     * A missing module reads as "not a visitor".
     */
    public boolean isVisitorState() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            return antiAddictionInterface.isVisitorState();
        }
        Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("isVisitorState"));
        return false;
    }

    /**
     * From here on, void methods do nothing beyond an error log when the module isn't loaded, so
     * callers get no other sign of failure.
     */
    public void onRegisterWindowClose() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.onRegisterWindowClose();
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("onRegisterWindowClose"));
        }
    }

    public void printLogInDebug(String msg) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.printLogInDebug(msg);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("printLogInDebug"));
        }
    }

    /**
     * If the module is missing, the callback is never invoked.
     */
    public void queryCertification(QueryCertificationCallback queryCertificationCallback) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.queryCertification(queryCertificationCallback);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("queryCertification"));
        }
    }

    public void registerRealName() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.registerRealName();
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("registerRealName"));
        }
    }

    /**
     * This forwards to reportExecute, and customDuration is passed through unchanged.
     */
    public void reportExecuteInstruction(AntiAddictRet instruction, long customDuration) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.reportExecute(instruction, customDuration);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("reportExecuteInstruction"));
        }
    }

    public void resetGameStartFromBackground() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.resetGameStartFromBackground();
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("resetGameStartFromBackground"));
        }
    }

    /**
     * If the module isn't loaded yet, the listener is not stored here, so it must be set again
     * once the module is available.
     */
    public void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.setAntiAddictionListener(antiAddictListener);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setAntiAddictListener"));
        }
    }

    public void setGameBackground() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.setGameBackground();
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setGameBackground"));
        }
    }

    /**
     * False here can mean either that the module is missing or that the implementation returned
     * false.
     */
    public boolean setGameEnd() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            return antiAddictionInterface.setGameEnd();
        }
        Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setGameEnd"));
        return false;
    }

    public boolean setGameStart() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            return antiAddictionInterface.setGameStart();
        }
        Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setGameStart"));
        return false;
    }

    public void setLogEnable(boolean logEnable) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.setLogEnable(logEnable);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setLogEnable"));
        }
    }

    /**
     * This forwards to setRegisterWindowClose. Like setAntiAddictListener, the listener is lost if
     * no module is loaded.
     */
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.setRegisterWindowClose(antiRegisterWindowCloseListener);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setRegisterWindowCloseListener"));
        }
    }

    public void setVisitorState(boolean visitor) {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.setVisitorState(visitor);
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("setVisitorState"));
        }
    }

    public void visitorLogin() {
        AntiAddictionInterface antiAddictionInterface = getOrLoadAntiAddictionInnerInterface();
        if (antiAddictionInterface != null) {
            antiAddictionInterface.visitorLogin();
        } else {
            Logger.error("YSDK.AntiAddictionApi", ErrorUtil.moduleNotLoadedMessage("visitorLogin"));
        }
    }
}
