/*
 * Binds a single facade, once, to whatever ModuleManager holds under "icon", then forwards
 * version, red-point text and lifecycle calls to it. The module lookup runs only inside the first
 * getInstance call. After that the stored instance is returned as is, so a module registered later
 * is never picked up.
 */
package com.tencent.ysdk.module.icon;

import android.app.Activity;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

/**
 * Facade over the "icon" module. If the module is missing or does not implement IconInterface,
 * every call does nothing and getIconVersion returns "".
 */
public class IconApi {
    /**
     * volatile, so the unsynchronized first check sees a fully built IconApi. The instance is
     * published only after iconInterface has been set.
     */
    private static volatile IconApi instance;
    protected IconInterface iconInterface = null;

    public static IconApi getInstance() {
        if (instance == null) {
            synchronized (IconApi.class) {
                if (instance == null) {
                    IconApi api = new IconApi();
                    ModuleManager mm = ModuleManager.getInstance();
                    // With no ModuleManager, nothing is logged and iconInterface stays null, so
                    // every call does nothing.
                    if (mm != null) {
                        BaseModule bm = mm.getModule("icon");
                        String msg = "IconApi module is bad";
                        // A missing module and one of another type both fail this check and give
                        // the same "bad" log.
                        if (bm instanceof IconInterface) {
                            api.iconInterface = (IconInterface) bm;
                            msg = "IconApi";
                        }
                        Logger.debug("YSDK_DOCTOR", msg);
                    }
                    instance = api;
                }
            }
        }
        return instance;
    }

    public String getIconVersion() {
        return iconInterface != null ? iconInterface.getIconVersion() : "";
    }

    public void showPopText(String iconID, boolean needShow) {
        if (iconInterface != null) {
            iconInterface.showPopText(iconID, needShow);
        }
    }

    public void onResume(Activity activity) {
        if (iconInterface != null) {
            iconInterface.resume();
        }
    }

    public void onPause(Activity activity) {
        if (iconInterface != null) {
            iconInterface.pause();
        }
    }

    public void onDestroy(Activity activity) {
        if (iconInterface != null) {
            iconInterface.destroy();
        }
    }
}
