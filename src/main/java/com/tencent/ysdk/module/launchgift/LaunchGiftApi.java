/*
 * Process-wide facade over the module registered as "launchGift". getInstance builds the single
 * instance once, looks the module up through ModuleManager and keeps it only if it implements
 * LaunchGiftInterface. Each public method forwards to that module and does nothing, or returns
 * false, when none was found. LaunchGiftHelper reads the same protected field directly.
 */
package com.tencent.ysdk.module.launchgift;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

public class LaunchGiftApi {
    private static volatile LaunchGiftApi instance;
    /**
     * Protected so LaunchGiftHelper in this package can reach it; null when the lookup failed, and
     * never looked up again.
     */
    protected LaunchGiftInterface launchGiftInterface = null;

	public static LaunchGiftApi getInstance() {
        // Double-checked locking: the volatile field lets threads skip the lock once the instance
        // is published.
        if (instance == null) {
            synchronized (LaunchGiftApi.class) {
                if (instance == null) {
                    LaunchGiftApi api = new LaunchGiftApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    // Without a ModuleManager the instance is still created, with no module and no
                    // log.
                    if (moduleManager != null) {
                        BaseModule module = moduleManager.getModule("launchGift");
                        String msg = "LaunchGiftApi module is bad";
                        if (module != null && module instanceof LaunchGiftInterface) {
                            api.launchGiftInterface = (LaunchGiftInterface) module;
                            msg = "LaunchGiftApi";
                        }
                        Logger.debug("YSDK_DOCTOR", msg);
                    }
                    // Published only after the module field is set, so other threads never see the
                    // api without it.
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * 检测应用宝启动参数
     */
    public boolean checkLaunchGift() {
        if (launchGiftInterface != null) {
            return launchGiftInterface.checkLaunchGift();
        }
        // No module means no launch from YYB is reported.
        return false;
    }

    /**
     * 注册有礼的监听器
     */
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        if (launchGiftInterface != null) {
            launchGiftInterface.regOnLaunchGiftListener(onLaunchGiftListener);
        }
    }

    /**
     * 将游戏UID传递给SDK
     *
     * @param gameUID
     */
    public void setGameUID(String gameUID) {
        if (launchGiftInterface != null) {
            launchGiftInterface.setGameUid(gameUID);
        }
    }

    /**
     * 展示启动有礼页面
     */
    public void showLaunchGiftView() {
        if (launchGiftInterface != null) {
            launchGiftInterface.showLaunchGiftView();
        }
    }
}
