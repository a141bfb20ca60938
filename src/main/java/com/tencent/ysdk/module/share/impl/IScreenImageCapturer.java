package com.tencent.ysdk.module.share.impl;

// Supplied by the game (ShareApi.setScreenCapturer) to capture the screen for sharing.
public interface IScreenImageCapturer {
}
