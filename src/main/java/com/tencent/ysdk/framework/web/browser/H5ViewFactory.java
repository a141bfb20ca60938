package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;

import com.tencent.ysdk.libware.log.Logger;

/**
 * Creates the H5 views and pauses or resumes the latest one with the activity. The pages run in
 * Android's own WebView.
 */
public class H5ViewFactory {
    private static H5View current;

    /**
     * Called once the web engine has started.
     */
    public static void initView() {
        Logger.info("YSDK_H5", "web view ready");
    }

    /**
     * type names the caller in the log (1 float menu, 2 anti-addiction, 4 pop, 8 message box).
     */
    public static H5View create(int type, Activity activity, float percentX, float percentY) {
        Logger.info("YSDK_H5", "create type " + type);
        current = new H5View(activity, percentX, percentY);
        return current;
    }

    public static void pause() {
        if (current != null) {
            current.onPause();
        }
    }

    public static void resume() {
        if (current != null) {
            current.onResume();
        }
    }
}
