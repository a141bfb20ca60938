/*
 * Declares the calls made on the "launchGift" module: checking for and showing a gift, registering
 * the game's listener, the game UID, handling a launch intent and delivering gift data.
 */
package com.tencent.ysdk.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.impl.LaunchGiftData;

/**
 * What LaunchGiftApi and LaunchGiftHelper forward to the "launchGift" module.
 */
public interface LaunchGiftInterface {
    boolean checkLaunchGift();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);

    void setGameUid(String gameUid);

    void showLaunchGiftView();

    String getGameUid();

    void handleIntent(Intent intent);

    void sendLaunchGift(LaunchGiftData data);

    String getExtraData();
}
