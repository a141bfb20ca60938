package com.tencent.ysdk.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

import java.util.List;

/**
 * Base of every module that ModuleManager creates, and of the manifest checkers, which use the
 * static check helpers. The checks only log; they never throw.
 */
public class BaseModule {
    private static final String CHECK_TAG = "YSDK_CHECK";
    /**
     * Configuration changes an SDK activity must handle itself so it is not recreated on rotation.
     */
    private static final int REQUIRED_CONFIG_CHANGES = ActivityInfo.CONFIG_ORIENTATION
            | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_SCREEN_SIZE;

    protected String name;

    /**
     * Called once by ModuleManager after every module has been created.
     */
    public void init() {
        Logger.info("YSDK_MODULE", "init module: " + name);
    }

    /**
     * Called once by ModuleManager.checkConfig after init. Modules override it to check their
     * manifest entries.
     */
    protected void selfCheck() {
        Logger.debug("YSDK_MODULE", "selfCheck module: " + name);
    }

    /**
     * True when the intent resolves to the activity class of this app.
     */
    protected static boolean canResolveToActivity(Intent intent, String activityClass) {
        Context context = YsdkCore.getInstance().getContext();
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null
                    && context.getPackageName().equals(info.activityInfo.packageName)
                    && activityClass.equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    protected static void recordCheckError(String message) {
        Logger.error(CHECK_TAG, message);
    }

    /**
     * The activity must declare orientation, keyboardHidden and screenSize in configChanges.
     */
    protected static boolean checkActivityConfig(ActivityInfo info, String activityClass) {
        if ((info.configChanges & REQUIRED_CONFIG_CHANGES) != REQUIRED_CONFIG_CHANGES) {
            recordCheckError("AndroidMainfest: the configChanges of " + activityClass
                    + " must contain orientation|keyboardHidden|screenSize");
            return false;
        }
        return true;
    }

    /**
     * The activity must use the translucent no-title theme, so it shows over the game.
     */
    protected static boolean checkActivityAttributes(ActivityInfo info, String activityClass) {
        if (info.getThemeResource() != android.R.style.Theme_Translucent_NoTitleBar) {
            recordCheckError("AndroidMainfest: the theme of " + activityClass
                    + " must be @android:style/Theme.Translucent.NoTitleBar");
            return false;
        }
        return true;
    }

    protected static void logActivityConfig(ActivityInfo info, String activityClass) {
        Logger.debug(CHECK_TAG, activityClass + " launchMode: " + info.launchMode
                + ", configChanges: " + info.configChanges + ", screenOrientation: "
                + info.screenOrientation + ", exported: " + info.exported);
    }
}
