/*
 * Looks up the module registered as "stat" on every call and uses it only when it implements
 * StatInterface. Otherwise getStat logs a warning and returns null, and each method falls back to
 * doing nothing, returning "" or returning false.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

import java.util.Map;

/**
 * Front for the "stat" module. Without the module every call only logs.
 */
public class StatApi {
    private static final String TAG = "YSDK.StatApi";
    private static final StatApi instance = new StatApi();

    private StatApi() {
    }

    public static StatApi getInstance() {
        return instance;
    }

    private StatInterface getStat() {
        BaseModule module = ModuleManager.getInstance().getModule("stat");
        if (module instanceof StatInterface) {
            return (StatInterface) module;
        }
        Logger.warn(TAG, "stat module is not loaded");
        return null;
    }

    public void switchBeaconStrategy(boolean enabled) {
        StatInterface stat = getStat();
        if (stat != null) {
            stat.setCollectEnabled(enabled);
        }
    }

    /**
     * The device id used for stats; "" without the module.
     */
    public String getIMEI() {
        StatInterface stat = getStat();
        return stat == null ? "" : stat.getQimei();
    }

    /**
     * Package-private entry that StatReporter's delayed reports run through. It sends elapse and
     * totalSize as -1 and the second map as null; false means either that there is no module or
     * that the module itself failed.
     */
    boolean reportEvent(String eventName, boolean success, Map params, boolean isRealTime) {
        StatInterface stat = getStat();
        return stat != null && stat.reportEvent(eventName, success, -1, -1, params, null, isRealTime);
    }
}
