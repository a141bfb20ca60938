package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.launchgift.LaunchGiftHelper;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

/**
 * The game's entry point to YSDK. The game activity's onCreate, onResume, onPause, onDestroy and
 * onNewIntent must be forwarded here; onCreate must come before init.
 */
public class YSDKApi {
    private static volatile BuglyListener buglyListener;

    public static void onCreate(Activity activity) {
        YsdkCore.getInstance().onCreate(activity);
    }

    /**
     * Runs the SDK start-up once, on the activity given to onCreate, then reads a launch gift from
     * that activity's intent.
     */
    public static void init() {
        YsdkCore.getInstance().init();
        Activity activity = YsdkCore.getInstance().getActivity();
        if (activity != null) {
            LaunchGiftHelper.handleIntent(activity.getIntent());
        }
    }

    /**
     * Play time started by setAntiAddictGameStart counts again from here.
     */
    public static void onResume(Activity activity) {
        YsdkCore.getInstance().onResume(activity);
        if (YsdkCore.getInstance().isSdkInitialized()) {
            AntiAddictionApi.getInstance().resetGameStartFromBackground();
        }
    }

    /**
     * Play time stops counting while the game is in the background.
     */
    public static void onPause(Activity activity) {
        YsdkCore.getInstance().onPause(activity);
        if (YsdkCore.getInstance().isSdkInitialized()) {
            AntiAddictionApi.getInstance().setGameBackground();
        }
    }

    public static void onDestroy(Activity activity) {
        YsdkCore.getInstance().onDestroy(activity);
    }

    /**
     * After init, a launch gift in the intent is recorded too (LaunchGiftApi looks its module up
     * only once, so not before init).
     */
    public static void handleIntent(Intent intent) {
        if (YsdkCore.getInstance().isSdkInitialized()) {
            LaunchGiftHelper.handleIntent(intent);
        }
        YsdkCore.getInstance().handleIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApi.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareApi.getInstance().onActivityResult(requestCode, resultCode, data);
        YsdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fully qualified class name of the activity floating windows are shown on.
     */
    public static void setMainActivity(String activityClassName) {
        YsdkCore.getInstance().setMainActivity(activityClassName);
    }

    public static void setUserListener(UserListener listener) {
        UserApi.getInstance().setUserListener(listener);
    }

    /**
     * Kept for the crash reporter, which asks it for extra crash text and data.
     */
    public static void setBuglyListener(BuglyListener listener) {
        Logger.debug("YSDK_DOCTOR", "setBuglyListener");
        buglyListener = listener;
    }

    public static void login(ePlatform platform) {
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    /**
     * Receives the server's anti-addiction instructions (login and play time) on the main thread.
     */
    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictionApi.getInstance().setAntiAddictListener(listener);
    }

    /**
     * Starts reporting the logged-in user's play time; false when anti-addiction is off, nobody is
     * logged in or the game is not in front.
     */
    public static boolean setAntiAddictGameStart() {
        return AntiAddictionApi.getInstance().setGameStart();
    }

    public static boolean setAntiAddictGameEnd() {
        return AntiAddictionApi.getInstance().setGameEnd();
    }

    /**
     * Tells the server that the game carried out an instruction, at time (ms).
     */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        AntiAddictionApi.getInstance().reportExecuteInstruction(ret, time);
    }

    /**
     * Fills ret with the stored login and returns its platform.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        return UserApi.getInstance().getLoginRecord(ret);
    }

    /**
     * With valid free-login info from the host, logs in with it (waiting up to 2 s) and fills ret
     * with the result; otherwise the same as getLoginRecord.
     */
    public static int getLoginRecordWithFreeLogin(UserLoginRet ret) {
        FreeLoginManager freeLogin = FreeLoginManager.getInstance();
        if (freeLogin.isFreeAutoLoginValid()) {
            return freeLogin.awaitLoginResult(freeLogin.getLoginPlatform(), ret);
        }
        return getLoginRecord(ret);
    }

    /**
     * saveValue is the amount; ysdkExtInfo comes back in PayRet.ysdkExtInfo.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange,
            byte[] appResData, String ysdkExtInfo, PayListener listener) {
        PayApi.getInstance().recharge(zoneId, saveValue, isCanChange, appResData, ysdkExtInfo,
                listener);
    }
}
