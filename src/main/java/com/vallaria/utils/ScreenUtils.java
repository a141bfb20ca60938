/*
 * Decides whether an activity counts as portrait from resources looked up by name. A non-empty
 * "orientation" string wins and must equal "portrait" exactly, so "landscape" or "Portrait" give
 * false; otherwise the boolean resource "isPortrait" decides.
 */
package com.vallaria.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.vallaria.support.utils.ResourceUtil;

public class ScreenUtils {

    public static boolean isPortrait(Activity activity) {
        String orientation = ResourceUtil.findStringByName(activity, "orientation");
        if (TextUtils.isEmpty(orientation)) {
            // TextUtils.isEmpty covers both null and "", so either falls through to the bool
            // resource.
            return activity.getResources().getBoolean(ResourceUtil.findBoolIdByName(activity, "isPortrait"));
        } else {
            return "portrait".equals(orientation);
        }
    }
}
