package com.tencent.ysdk.module;

import com.tencent.ysdk.libware.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the modules by name. Each is loaded by reflection, so a module whose class is absent
 * or fails to load or initialise is left out and the others still run.
 */
public class ModuleManager {
    private static final String TAG = "YSDK_MODULE";
    /**
     * Name and class of every module, in creation order: "stat" first because the others report
     * through it, and the platform login modules before "user", whose init installs its listeners
     * on them.
     */
    private static final String[][] MODULES = {
            {"stat", "com.tencent.ysdk.module.stat.impl.StatModule"},
            {"user_qq", "com.tencent.ysdk.module.user.impl.qq.QQUserModule"},
            {"user_wx", "com.tencent.ysdk.module.user.impl.wx.WXUserModule"},
            {"user_free_login", "com.tencent.ysdk.module.user.impl.freelogin.FreeLoginUserModule"},
            {"user", "com.tencent.ysdk.module.user.impl.UserModule"},
            {"pay", "com.tencent.ysdk.module.pay.impl.PayModule"},
            {"msgBox", "com.tencent.ysdk.module.msgbox.impl.MsgBoxModule"},
            {"share", "com.tencent.ysdk.module.share.impl.ShareModule"},
            {"launchGift", "com.tencent.ysdk.module.launchgift.impl.LaunchGiftModule"},
            {"antiAddiction", "com.tencent.ysdk.module.antiaddiction.impl.AntiAddictModule"},
            {"realName", "com.tencent.ysdk.module.realName.impl.RealNameModule"},
            {"icon", "com.tencent.ysdk.module.icon.impl.IconModule"},
    };

    private static final ModuleManager instance = new ModuleManager();

    private final Map<String, BaseModule> modules =
            Collections.synchronizedMap(new LinkedHashMap<String, BaseModule>());
    private boolean initialized = false;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * Creates every module first, so each can find the others, then initialises them in table
     * order. Runs once.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String[] entry : MODULES) {
            try {
                BaseModule module = (BaseModule) Class.forName(entry[1])
                        .getDeclaredConstructor().newInstance();
                modules.put(entry[0], module);
            } catch (Throwable t) {
                Logger.warn(TAG, "module " + entry[0] + " not loaded: " + t);
            }
        }
        List<String> names;
        synchronized (modules) {
            names = new ArrayList<String>(modules.keySet());
        }
        for (String name : names) {
            try {
                modules.get(name).init();
                Logger.info(TAG, "module " + name + " is OK");
            } catch (Throwable t) {
                Logger.error(TAG, "module " + name + " init failed: " + t);
                modules.remove(name);
            }
        }
    }

    /**
     * Runs every module's selfCheck; a failing check is logged and the rest still run.
     */
    public void checkConfig() {
        List<BaseModule> list;
        synchronized (modules) {
            list = new ArrayList<BaseModule>(modules.values());
        }
        for (BaseModule module : list) {
            try {
                module.selfCheck();
            } catch (Throwable t) {
                Logger.error(TAG, "selfCheck of " + module.name + " failed: " + t);
            }
        }
    }

    /**
     * Null when no module of that name is loaded.
     */
    public BaseModule getModule(String name) {
        return modules.get(name);
    }
}
