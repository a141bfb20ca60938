/*
 * Each lookup calls Resources.getIdentifier with the context's own package name. Names are
 * resolved at run time rather than through R, and the typed helpers differ only in the type string
 * they pass.
 */
package com.vallaria.support.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package. A missing resource gives id 0.
 */
public class ResourceUtil {

    /**
     * A missing string gives "".
     */
    public static String findStringByName(Context context, String name) {
        // An id of 0 means no such string. Checking for it keeps getString from throwing
        // Resources.NotFoundException.
        int id = findStringIdByName(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int findStringIdByName(Context context, String name) {
        return findIdByName(context, name, "string");
    }

    public static int findLayoutIdByName(Context context, String name) {
        return findIdByName(context, name, "layout");
    }

    public static int findViewIdByName(Context context, String name) {
        return findIdByName(context, name, "id");
    }

    public static int findDrawableIdByName(Context context, String name) {
        return findIdByName(context, name, "drawable");
    }

    public static int findBoolIdByName(Context context, String name) {
        return findIdByName(context, name, "bool");
    }

    private static int findIdByName(Context context, String name, String type) {
        // The package name comes from the context, so a context from another package looks there
        // instead.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
