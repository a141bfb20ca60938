package com.tencent.ysdk.module.launchgift;

/**
 * The game's receiver of a launch gift.
 */
public interface OnLaunchGiftListener {
    void notifyLaunchGift(String gameUid, boolean launchFromYYB, String extraData);
}
