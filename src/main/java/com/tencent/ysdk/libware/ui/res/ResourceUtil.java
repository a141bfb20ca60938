/*
 * Looks up resource ids by name through Resources.getIdentifier; each public lookup passes its own
 * type (layout, id or drawable) to one shared helper.
 */
package com.tencent.ysdk.libware.ui.res;

import android.content.Context;

import com.tencent.ysdk.framework.YsdkCore;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceUtil {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    /**
     * Android returns 0 when the context's package has no resource of that name and type, so
     * callers should check for 0.
     */
    private static int getIdentifier(String name, String type) {
        Context context = YsdkCore.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
