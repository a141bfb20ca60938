package com.tencent.ysdk.module.immersiveicon;

import com.tencent.ysdk.libware.log.Logger;

public class ImmersiveIconStateNotifier {
    /**
     * Shows or clears the red point of the game menu item with that id.
     */
    public static void notifyStateChange(String iconId, boolean needShow) {
        Logger.debug("YSDK IMMERSIVE ICON", "notifyStateChange " + iconId + " " + needShow);
        ImmersiveIconApi.getInstance().setRedPoint(iconId, needShow);
    }
}
