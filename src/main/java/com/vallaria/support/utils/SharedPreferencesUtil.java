package com.vallaria.support.utils;

import android.content.Context;

/**
 * Single strings kept in a named SharedPreferences file.
 */
public class SharedPreferencesUtil {

    public static void saveSimpleInfo(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A missing key gives "".
     */
    public static String getSimpleString(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }
}
