/*
 * Every public logging method ends in print with a level from 1 to 4. print drops the message when
 * its level is below the threshold set by init; otherwise it writes the message through
 * Log.println. The threshold is one static value for the whole process, so init changes the
 * filtering for every tag. Until init runs, every message is written. logIntent and printBundle
 * write an intent and then each of its extras at info level.
 */
package com.tencent.ysdk.libware.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * YSDK log facade over android.util.Log. Levels 1 debug, 2 info, 3 warn, 4 error: messages below
 * the level set from YSDK_LOG_LEVEL are dropped (default 1, everything).
 */
public class Logger {
    private static final String DEFAULT_TAG = "YSDK";
    private static int level = 1;

    public static void init(Context context, String qqAppId, String logLevel) {
        try {
            // trim accepts values such as " 3 ". A null or non-numeric value throws inside the try
            // and falls back to 1. Values are not range-checked: 5 drops every message, and 0
            // keeps every message.
            level = Integer.parseInt(logLevel.trim());
        } catch (Exception e) {
            level = 1;
        }
        // Written at info (2) after the new level is set, so it is hidden when the level is 3 or
        // 4.
        info(DEFAULT_TAG, "Logger init level=" + level + " appId=" + qqAppId);
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        print(1, tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object msg) {
        print(2, tag, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        print(3, tag, msg);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    /**
     * A Throwable is logged with its stack trace.
     */
    public static void error(String tag, Object msg) {
        print(4, tag, msg);
    }

    public static void logIntent(String tag, Intent intent) {
        if (intent == null) {
            info(tag, "intent is null");
            return;
        }
        info(tag, "intent: " + intent);
        printBundle(tag, intent.getExtras());
    }

    public static void printBundle(String tag, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            // Each extra becomes its own info line, "key = value".
            info(tag, key + " = " + bundle.get(key));
        }
    }

    private static void print(int msgLevel, String tag, Object msg) {
        // Example: at level 3, info (2) is dropped while warn (3) and error (4) are written.
        if (msgLevel < level) {
            return;
        }
        // A null message becomes the text "null".
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        // Log.DEBUG..Log.ERROR are 3..6
        Log.println(msgLevel + 2, tag, text);
    }
}
