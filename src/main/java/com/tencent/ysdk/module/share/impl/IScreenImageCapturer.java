package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

// Supplied by the game (ShareApi.setScreenCapturer) to capture the screen for sharing.
public interface IScreenImageCapturer {
    /**
     * The game's screen as it is now; called on the main thread.
     */
    Bitmap captureImage();
}
