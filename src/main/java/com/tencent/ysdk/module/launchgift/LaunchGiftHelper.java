/*
 * Static entry points over the module LaunchGiftApi resolves. Each method reads
 * LaunchGiftApi.getInstance().launchGiftInterface and, when it is null, returns an empty string or
 * does nothing; otherwise it forwards the call.
 */
package com.tencent.ysdk.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.impl.LaunchGiftData;

/**
 * 应用宝启动有礼
 */
public class LaunchGiftHelper {


    /**
     * 获取游戏UID
     *
     * @return 游戏UID
     */
    public static String getGameUid() {
        // getInstance returns the same singleton each time, so the check and the call below see
        // the same module.
        if (LaunchGiftApi.getInstance().launchGiftInterface == null) {
            return "";
        }
        return LaunchGiftApi.getInstance().launchGiftInterface.getGameUid();
    }

    /**
     * 处理启动的Intent
     *
     * @param intent 启动的Intent
     */
    public static void handleIntent(Intent intent) {
        if (LaunchGiftApi.getInstance().launchGiftInterface == null) {
            return;
        }
        LaunchGiftApi.getInstance().launchGiftInterface.handleIntent(intent);
    }

    /**
     * 处理应用宝有礼
     *
     * @param data 应用宝数据
     */
    public static void sendLaunchGift(LaunchGiftData data) {
        if (LaunchGiftApi.getInstance().launchGiftInterface == null) {
            return;
        }
        LaunchGiftApi.getInstance().launchGiftInterface.sendLaunchGift(data);
    }

    /**
     * 获取应用宝附加参数
     *
     * @return 附加参数
     */
    public static String getExtraData() {
        // An empty string here matches the module's own initial extraData.
        if (LaunchGiftApi.getInstance().launchGiftInterface == null) {
            return "";
        }
        return LaunchGiftApi.getInstance().launchGiftInterface.getExtraData();
    }
}
