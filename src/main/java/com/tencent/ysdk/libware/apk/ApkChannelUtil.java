/*
 * Reads the app label, version names and install state from the PackageManager. A package that is
 * not found becomes "" or false instead of an exception.
 */
package com.tencent.ysdk.libware.apk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages, from the package manager.
 */
public class ApkChannelUtil {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        // This looks up the app's own package, so it is found.
        return getVersion(context, context.getPackageName());
    }

    /**
     * versionName of the package, "" when it is not installed.
     */
    public static String getVersion(Context context, String packageName) {
        try {
            // Flags 0 ask for basic info only. versionName can be null when the manifest sets
            // none, which also becomes "".
            String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Whether the package is installed is judged only by whether this lookup succeeds; the
            // returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
