/*
 * Looks up RegisterRealNameActivity through the package manager and logs an error when the
 * manifest lacks it; a missing declaration is not thrown to the caller.
 */
package com.tencent.ysdk.module.realName.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

/**
 * Checks that the register page is declared in the manifest; only logs.
 */
class RealNameChecker {
    /**
     * Uses the core's context, so YsdkCore must already hold one.
     */
    static void check() {
        Context context = YsdkCore.getInstance().getContext();
        try {
            // Flags 0 asks for no extra info. NameNotFoundException is the only failure caught
            // here.
            context.getPackageManager().getActivityInfo(new ComponentName(context, RegisterRealNameActivity.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("YSDK_RealName", "AndroidManifest: activity " + RegisterRealNameActivity.class.getName() + " has not been declared");
        }
    }
}
