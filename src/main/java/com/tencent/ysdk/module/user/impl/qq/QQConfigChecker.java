/*
 * Checks the host app's manifest for the activities and intent setup that QQ login needs, and
 * reports each problem instead of throwing. checkManifest first verifies that AuthActivity is
 * declared with singleTask launch mode and noHistory. It then checks AssistActivity with the
 * inherited configuration and attribute checks. Finally it checks that a URI built from the
 * configured QQ app id resolves to AuthActivity, both as a bare data intent and as a browsable
 * VIEW intent. Most failures go through logAndReport, which records them with recordCheckError and
 * prints the guidance lines.
 */
package com.tencent.ysdk.module.user.impl.qq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;

public class QQConfigChecker extends BaseModule {
    /**
     * 检查配置是否正确，QQ的AndroidMainfest.xml中的配置，Activity的配置等
     */
    protected static void checkManifest() {
        Context context = YsdkCore.getInstance().getContext();
        String packageName = context.getPackageName();
        ComponentName componentName;

        ActivityInfo info;

        // AuthActivity
        try {
            // A NameNotFoundException here means AuthActivity is not declared; both checks in this
            // block are skipped and the missing declaration is reported.
            componentName = new ComponentName(packageName, "com.tencent.tauth.AuthActivity");
            info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                logAndReport("AndroidMainfest: the launchMode of com.tencent.tauth.AuthActivity should be singleTask, now is:" + info.launchMode);
            }

            // The mask isolates the noHistory bit, which equals FLAG_NO_HISTORY only when set.
            if ((info.flags & ActivityInfo.FLAG_NO_HISTORY) != ActivityInfo.FLAG_NO_HISTORY) {
                logAndReport("AndroidMainfest: the noHistory of com.tencent.tauth.AuthActivity must be true");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logAndReport("AndroidMainfest: activity: com.tencent.tauth.AuthActivityhas not been declared in AndroidMainfest.xml !");
        }

        // AssistActivity
        try {
            componentName = new ComponentName(packageName, "com.tencent.connect.common.AssistActivity");
            info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);

            // These two failures only print the guidance and are not recorded through
            // recordCheckError, unlike the other failures.
            if (!checkActivityConfig(info, "com.tencent.connect.common.AssistActivity")) {
                logConfigError();
            }
            if (!checkActivityAttributes(info, "com.tencent.connect.common.AssistActivity")) {
                logConfigError();
            }
            // The intent checks sit inside the AssistActivity block, so they are skipped when
            // AssistActivity is not declared.
            Intent intent = new Intent();

            intent.setData(Uri.parse("tencent" + YsdkCore.getInstance().getQqAppId() + "://"));
            if (!canResolveToActivity(intent, "com.tencent.tauth.AuthActivity")) {
                logAndReport("AndroidMainfest: QQ AppID in ysdkconf.ini  must be the same as configed in AndroidMainfest.xml");
            }
            // The same intent is reused with the VIEW action and the DEFAULT and BROWSABLE
            // categories added, so the second check also needs these in AuthActivity's intent
            // filter.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!canResolveToActivity(intent, "com.tencent.tauth.AuthActivity")) {
                logAndReport("AndroidMainfest: AuthActivity Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logAndReport("AndroidMainfest: activity: com.tencent.connect.common.AssistActivityhas not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * 输出配置错误提示
     */
    private static void logConfigError() {
        Logger.error("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您QQ接入相关配置错误,请通过下面的链接检查确认：");
        Logger.error("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

    /**
     * Records the message before printing the guidance, so each problem passed here is both stored
     * and logged.
     */
    private static void logAndReport(String status) {
        recordCheckError(status);
        logConfigError();
    }
}
