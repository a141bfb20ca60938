package com.vallaria.support.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag "yoyo" unless one is given.
 */
public class LogUtil {

    private static final String TAG = "yoyo";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
