/*
 * Checks at runtime that the app's manifest declares the WeChat entry activity the way the WeChat
 * callback needs it. It picks the app's own packageName.wxapi.WXEntryActivity if that class
 * exists, otherwise YSDK's built-in entry class. It then reads the activity's manifest attributes
 * and tests whether intents with the WeChat app id scheme resolve to it. Every failed check goes
 * through reportConfigError, and each attribute check reports on its own without stopping the
 * others.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;

public class WxManifestChecker extends BaseModule {

  protected static void checkManifest() {
    Context context = YsdkCore.getInstance().getContext();
    String packageName = context.getPackageName();
    // For example, package com.a.b gives com.a.b.wxapi.WXEntryActivity.
    String className = packageName + ".wxapi.WXEntryActivity";

    try {
      Class.forName(className);
    } catch (ClassNotFoundException e) {
      className = "com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity";
    }
    String error = null;

    try {
      //检查 WXEntryActivity 是否存在
      Class.forName(className);
      PackageManager pkgManager = context.getPackageManager();
      ComponentName componentName = new ComponentName(packageName, className);
      // Throws NameNotFoundException when the class exists but the manifest does not declare it as
      // an activity.
      ActivityInfo activityInfo = pkgManager.getActivityInfo(componentName,
          PackageManager.GET_META_DATA);
      //检查Activity属性
      if ((activityInfo.flags & ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS)
          != ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) {
        reportConfigError("AndroidMainfest: the excludeFromRecents of WXEntryActivity must be true");
      }
      if (!activityInfo.exported) {
        reportConfigError("AndroidMainfest: the exported of WXEntryActivity must be true");
      }
      if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
        reportConfigError("AndroidMainfest: the launchMode of WXEntryActivity must be singleTop");
      }
      // For example, package com.a.b requires the affinity com.a.b.diff.
      String taskAffinity = packageName + ".diff";
      if (!activityInfo.taskAffinity.equals(
          taskAffinity)) {
        reportConfigError(
            "AndroidMainfest: the taskAffinity of WXEntryActivity must be named as: "
                + taskAffinity);
      }

      // android:scheme 匹配
      Intent appIntent = new Intent();
      // The intent carries only data of the form "<wxAppId>://", so this test checks the data
      // scheme on its own.
      appIntent.setData(
          Uri.parse(YsdkCore.getInstance().getWxAppId() + "://"));
      if (!canResolveToActivity(appIntent, className)) {
        reportConfigError(
            "wx appid in ysdkconf.ini must be the same as configed in WXEntryActivity, data android:scheme");
      }

      // The same intent gets VIEW and DEFAULT added, so a failure here after the first test passed
      // points at the intent filter's action or category.
      appIntent.setAction(Intent.ACTION_VIEW);
      appIntent.addCategory(Intent.CATEGORY_DEFAULT);
      if (!canResolveToActivity(appIntent, className)) {
        reportConfigError("AndroidMainfest: WXEntryActivity Category Error");
      }

      // A full pass returns here, so the final report below only runs after one of the two
      // exceptions.
      return;
    } catch (PackageManager.NameNotFoundException e) {
      error = "AndroidMainfest: Lack of activity: " + className;
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      error = " WXEntryActivity.java must be put into package " + context.getPackageName()
          + ".wxapi";
      e.printStackTrace();
    }

    reportConfigError(error);
  }

  /**
   * Records the message with recordCheckError and then logs a fixed two-line hint telling the
   * developer where to read the integration guide.
   */
  private static void reportConfigError(String message) {
    recordCheckError(message);
    Logger.error("YSDK_CHECK",
        "* 注意：YSDK配置检测模块检测到您微信接入相关配置错误,请通过下面的链接检查确认：");
    Logger.error("YSDK_CHECK",
        "* http://docs.sdk.example/wiki/wx-integration#androidmanifest");
  }
}
