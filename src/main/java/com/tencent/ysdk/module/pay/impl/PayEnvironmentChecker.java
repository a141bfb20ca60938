/*
 * Checks the host app's own manifest for the payment activities and permissions that the pay flow
 * relies on, and reports each problem instead of throwing. checkPayActivities looks up four
 * activities by fixed class name in the app's package and tests their declared attributes.
 * checkRequiredPermissions compares the requested permissions against a fixed list. Each failed
 * hard check goes through reportConfigError, which records the message with recordCheckError and
 * then logs the help lines. A badly configured app therefore produces one record per failed check.
 */
package com.tencent.ysdk.module.pay.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.view.WindowManager;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;

import java.util.Arrays;
import java.util.List;

public class PayEnvironmentChecker extends BaseModule {

    /**
     * Records the message first and then logs the help lines. A false result from the inherited
     * checkActivityAttributes or checkActivityConfig skips this method and only adds the help
     * lines, with no message of its own.
     */
    private static void reportConfigError(String errMsg) {
        recordCheckError(errMsg);
        logConfigHelp();
    }

    /**
     * Logs two fixed error-level lines under the YSDK_CHECK tag: a notice that the pay integration
     * settings are wrong, and a documentation address built with String.format.
     */
    private static void logConfigHelp() {
        Logger.error("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
        Logger.error("YSDK_CHECK", String.format("* http://wiki.open.qq.com/wiki/%s", "%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9"));
    }


    /**
     * Requires the activity to be declared and exported. A failed attribute check only adds help
     * lines, while a missing export is recorded as an error.
     */
    private static void checkWxPayActivity(Context context, String packageName) {
        ActivityInfo info;
        try {
            // With GET_META_DATA the returned ActivityInfo also carries the activity's meta-data.
            info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, "com.tencent.midas.wx.APMidasWXPayActivity"), PackageManager.GET_META_DATA);
            if (!checkActivityAttributes(info, "com.tencent.midas.wx.APMidasWXPayActivity")) {
                logConfigHelp();
            }
            // Tested independently of the attribute check above, so both problems can be reported
            // for the same activity.
            if (!info.exported) {
                reportConfigError("AndroidMainfest: the exported of " + "com.tencent.midas.wx.APMidasWXPayActivity" + " must be true");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            reportConfigError("AndroidMainfest: activity: " + "com.tencent.midas.wx.APMidasWXPayActivity" + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Runs checkActivityConfig, logs the declared configuration with logActivityConfig, then runs
     * checkActivityAttributes. There is no hard rule here, so a declared proxy activity can only
     * produce help lines, never a recorded error.
     */
    private static void checkProxyActivity(Context context, String packageName) {
        ActivityInfo info;
        String proxyActivityFullClzName = "com.tencent.midas.proxyactivity.APMidasPayProxyActivity";
        try {
            info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, proxyActivityFullClzName), PackageManager.GET_META_DATA);
            if (!checkActivityConfig(info, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
                logConfigHelp();
            }
            logActivityConfig(info, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
            if (!checkActivityAttributes(info, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
                logConfigHelp();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            reportConfigError("AndroidMainfest: activity: " + "com.tencent.midas.proxyactivity.APMidasPayProxyActivity" + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * The strictest check: config and attributes, launch mode, export flag, and two
     * intent-resolution tests on a URL scheme built from the QQ app id.
     */
    private static void checkQQWalletActivity(Context context, String packageName) {
        ActivityInfo info;
        try {
            info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, "com.tencent.midas.qq.APMidasQQWalletActivity"), PackageManager.GET_META_DATA);
            if (!checkActivityConfig(info, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                logConfigHelp();
            }

            if (!checkActivityAttributes(info, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                logConfigHelp();
            }
            // Compared exactly, so standard, singleTask and singleInstance all fail.
            if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                reportConfigError("AndroidMainfest: the launchMode of " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " must be singleTop");
            }
            if (!info.exported) {
                reportConfigError("AndroidMainfest: the exported of " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " must be true");
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse("qwallet" + YsdkCore.getInstance().getQqAppId() + "://"));
            if (!canResolveToActivity(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                reportConfigError("AndroidMainfest: android:scheme of " + "com.tencent.midas.qq.APMidasQQWalletActivity" + "  must be the same as qwallet" + YsdkCore.getInstance().getQqAppId());
            }
            // The same intent is extended rather than rebuilt, so this second test needs the
            // scheme plus the VIEW action and both the DEFAULT and BROWSABLE categories. A wrong
            // scheme therefore fails both tests and records two errors.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!canResolveToActivity(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                reportConfigError("AndroidMainfest: " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " Category Error");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            reportConfigError("AndroidMainfest: activity: " + "com.tencent.midas.qq.APMidasQQWalletActivity" + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Requires the activity to be declared, passes the inherited attribute check, and sets the
     * soft-input mode described below.
     */
    private static void checkJsBridgeActivity(Context context, String packageName) {
        ActivityInfo info;
        try {
            info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, "com.tencent.midas.jsbridge.APWebJSBridgeActivity"), PackageManager.GET_META_DATA);
            if (!checkActivityAttributes(info, "com.tencent.midas.jsbridge.APWebJSBridgeActivity")) {
                logConfigHelp();
            }
            // softInputMode holds both state and adjust bits, so only exactly stateAlwaysHidden
            // passes. Adding adjustResize gives 0x13 instead of 0x3 and is reported.
            if (info.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
                reportConfigError("AndroidMainfest: the windowSoftInputMode of " + "com.tencent.midas.jsbridge.APWebJSBridgeActivity" + " must be :stateAlwaysHidden");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            reportConfigError("AndroidMainfest: activity: " + "com.tencent.midas.jsbridge.APWebJSBridgeActivity" + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Takes the context from YsdkCore, so the core must already hold one. Each helper catches its
     * own lookup failure, so a missing activity does not stop the remaining checks.
     */
    protected static void checkPayActivities() {
        Context context = YsdkCore.getInstance().getContext();
        String packageName = context.getPackageName();
        checkProxyActivity(context, packageName);
        checkWxPayActivity(context, packageName);
        checkQQWalletActivity(context, packageName);
        checkJsBridgeActivity(context, packageName);
    }

    protected static void checkRequiredPermissions() {
        // Each of these five names is tested separately, so every missing one gets its own record;
        // extra permissions in the manifest are ignored.
        String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE"};
        PackageManager pm = YsdkCore.getInstance().getContext().getPackageManager();
        String packageName = YsdkCore.getInstance().getContext().getPackageName();
        try {
            // With GET_PERMISSIONS, requestedPermissions lists the names from the manifest's
            // uses-permission entries; contains needs an exact string match.
            List<String> reqPermissions = Arrays.asList(pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions);
            for (String permission : permissions) {
                if (!reqPermissions.contains(permission)) {
                    reportConfigError("Missing Android Permission " + permission);
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            reportConfigError("Parse Android Permission error");
        }
    }
}
