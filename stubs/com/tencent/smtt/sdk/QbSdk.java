// Stand-in for the X5 browser engine (TBS) entry: there is no X5 core, so init reports the view
// ready at once and the app's web views use Android's WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class QbSdk {
    private static final String TAG = "QbSdk";

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        Log.i(TAG, "initTbsSettings " + settings);
    }

    /**
     * Calls back on the main thread; false = no X5 core, the system WebView is used.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        Log.i(TAG, "initX5Environment: no X5 core, system WebView in use");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
