/*
 * Module registered as "launchGift" that records whether the app was started with the
 * INTENT_LAUNCH_FROM_YYB extra, along with an extra string and a game UID. handleIntent sets the
 * flag and extraData from the Intent, and checkLaunchGift reports the flag. showLaunchGiftView
 * triggers the "launchGift" feature through ImmersiveIconApi and then clears the flag.
 * sendLaunchGift passes a LaunchGiftData's own fields to the listener stored by
 * regOnLaunchGiftListener, not this module's fields.
 */
package com.tencent.ysdk.module.launchgift.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.launchgift.LaunchGiftInterface;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

public class LaunchGiftModule extends BaseModule implements LaunchGiftInterface {
    public static final String TAG = "YSDK_LAUNCH_GIFT";
    private OnLaunchGiftListener launchGiftListener;
    /**
     * Starts as "" so the getter returns "" rather than null before setGameUid is called.
     */
    private String gameUid = "";
    private String extraData = "";
    /**
     * False until an intent sets it; cleared again by showLaunchGiftView.
     */
    private boolean launchFromYYB = false;

    public LaunchGiftModule() {
        // The same key LaunchGiftApi passes to ModuleManager.getModule.
        name = "launchGift";
    }

    /**
     * 判断是否由应用宝启动
     */
    @Override
    public void handleIntent(final Intent intent) {
        try {
            // The current value is the default, so an intent without the extra keeps the previous
            // flag: true stays true.
            launchFromYYB = intent.getBooleanExtra("INTENT_LAUNCH_FROM_YYB", launchFromYYB);
            String appData = intent.getStringExtra("INTENT_LAUNCH_FROM_YYB_PARAM");
            // A missing or empty parameter keeps the previous extraData.
            if (!TextUtils.isEmpty(appData)) {
                extraData = appData;
            }
            Logger.debug(TAG, "handleIntent isLaunchFromYYB:" + launchFromYYB);
        } catch (Exception e) {
            // A null intent throws here and leaves both fields unchanged.
            Logger.error(TAG, "handleIntent isLaunchFromYYB fail");
        }

    }

    /**
     * 注册启动有礼监听器
     */
    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        // Only one listener is held; a new registration replaces the earlier one.
        launchGiftListener = onLaunchGiftListener;
        Logger.debug(TAG, "regOnLaunchGiftListener success :" + onLaunchGiftListener.toString());
    }

    /**
     * 将礼包信息回调给游戏
     */
    @Override
    public void sendLaunchGift(LaunchGiftData launchGiftData) {
        try {
            // The callback gets the values carried in launchGiftData, not gameUid, launchFromYYB
            // or extraData of this module.
            if (launchGiftListener != null && launchGiftData != null) {
                Logger.debug(TAG, "LaunchGift send to game success: onLaunchGiftListener is calling ");
                launchGiftListener.notifyLaunchGift(launchGiftData.gameUid,
                        launchGiftData.launchFromYYB, launchGiftData.extraData);
                Logger.debug(TAG, "LaunchGift send to game success: onLaunchGiftListener is called ");
            } else {
                Logger.error(TAG, "LaunchGift send to game has Exception: " +
                        "onLaunchGiftListener is Null or launchGiftData is Null");
            }

        } catch (Exception e) {
            // Exceptions from the game's listener stop here and do not reach the caller.
            e.printStackTrace();
            Logger.error(TAG, "LaunchGift send to game has Exception:" + e.getMessage());
        }
    }

    @Override
    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    @Override
    public boolean checkLaunchGift() {
        Logger.debug(TAG, "checkLaunchGift isLaunchFromYYB:" + launchFromYYB);
        return launchFromYYB;
    }

    @Override
    public String getGameUid() {
        return gameUid;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public void showLaunchGiftView() {
        // A missing UID is only logged; the feature below still runs.
        if (TextUtils.isEmpty(getGameUid())) {
            Logger.error("YSDK_DOCTOR", "showLaunchGiftView send to sdk with extraData uid is null");
        } else {
            Logger.debug(TAG, "showLaunchGiftView send to sdk with extraData uid:" + getGameUid());
        }
        ImmersiveIconApi.getInstance().performFeature("launchGift");
        // Cleared after the view is triggered, so checkLaunchGift returns false until a new intent
        // sets it again.
        launchFromYYB = false;
    }

    @Override
    public void init() {
        super.init();
    }

}
