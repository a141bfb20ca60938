package com.tencent.ysdk.module.launchgift.impl;

/**
 * A launch gift handed to the game: the game UID, whether the app was launched from YYB, and the
 * extra data YYB passed.
 */
public class LaunchGiftData {
    public String gameUid;
    public boolean launchFromYYB;
    public String extraData;

    public LaunchGiftData(String gameUid, boolean launchFromYYB, String extraData) {
        this.gameUid = gameUid;
        this.launchFromYYB = launchFromYYB;
        this.extraData = extraData;
    }
}
