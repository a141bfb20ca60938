/*
 * Reads and writes per-app icon settings in ObjectStorage. Each value is keyed by a fixed prefix
 * followed by the app id, so every app keeps its own values. Missing or non-Integer entries read
 * back as -1, except the close count, which reads back as 0.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import com.tencent.ysdk.module.msgbox.impl.ObjectStorage;

public class IconPrefs {

    /**
     * X and Y go under two separate keys, e.g. appId "42" gives "YSDK_ICON_VIEW_X42" and
     * "YSDK_ICON_VIEW_Y42".
     */
    public static void saveViewPosition(String appId, int nViewX, int nViewY) {
        putInt("YSDK_ICON_VIEW_X" + appId, nViewX);
        putInt("YSDK_ICON_VIEW_Y" + appId, nViewY);
    }

    public static int getViewX(String appId) {
        return getInt("YSDK_ICON_VIEW_X" + appId);
    }

    public static int getViewY(String appId) {
        return getInt("YSDK_ICON_VIEW_Y" + appId);
    }

    public static void saveCloseCount(String appId, int  count) {
        ObjectStorage.putObject("YSDK_ICON_CLOSE_COUNT" + appId, count);
    }

    public static int getCloseCount(String appId) {
        Object object = ObjectStorage.getObject("YSDK_ICON_CLOSE_COUNT" + appId);
        // The instanceof test also rejects null, so an absent count reads as 0.
        if (!(object instanceof Integer)) {
            return 0;
        }
        return (int) object;
    }

    public static void saveNoMoreTips(String appId, int isNoMoreTips) {
        ObjectStorage.putObject("YSDK_ICON_CLOSE_NO_MORE_TIPS" + appId, isNoMoreTips);
    }

    public static int getNoMoreTips(String appId) {
        Object object = ObjectStorage.getObject("YSDK_ICON_CLOSE_NO_MORE_TIPS" + appId);
        if (!(object instanceof Integer)) {
            return -1;
        }
        return (int) object;
    }

    private static void putInt(String key, int value) {
        ObjectStorage.putObject(key, value);
    }

    private static int getInt(String key) {
        Object object = ObjectStorage.getObject(key);
        if (!(object instanceof Integer)) {
            return -1;
        }
        return (int) object;
    }

}
