package com.vallaria.support.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: layouts are drawn for a screen whose short side is DESIGN_WIDTH_DP wide.
 */
public class AutoUtils {

    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Scales the activity's density so that its short side measures DESIGN_WIDTH_DP, keeping the
     * user's font scale.
     */
    public static void setAutoDestentry(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = Math.min(appMetrics.widthPixels, appMetrics.heightPixels) / DESIGN_WIDTH_DP;
        metrics.scaledDensity = density * appMetrics.scaledDensity / appMetrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
