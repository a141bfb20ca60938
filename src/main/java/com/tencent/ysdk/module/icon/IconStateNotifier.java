package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.libware.log.Logger;

public class IconStateNotifier {
    /**
     * A menu item's red point changed: the icon re-evaluates its own red point.
     */
    public static void notifyStateChange(String iconID, boolean needShow) {
        Logger.debug("YSDK ICON", "Icon notifyStateChange " + iconID + " " + needShow);
        IconApi.getInstance().showPopText(iconID, needShow);
    }
}
