package com.tencent.ysdk.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.YsdkCore;

/**
 * YSDK's one SharedPreferences store, on the YsdkCore context.
 */
public class SpUtils {
    private static final String PREFS_NAME = "ysdk_prefs";

    private static SharedPreferences prefs() {
        return YsdkCore.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or def when the key is absent.
     */
    public static Object get(String key, Object def) {
        Object value = prefs().getAll().get(key);
        return value != null ? value : def;
    }

    /**
     * Stores a Long as a long, anything else as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
