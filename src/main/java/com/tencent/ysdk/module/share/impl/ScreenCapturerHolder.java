package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.ysdk.framework.YsdkCore;

/**
 * Captures the screen with the game's capturer, or, when the game set none, draws the running
 * activity's window.
 */
class ScreenCapturerHolder {
    private IScreenImageCapturer capturer;

    void setCapturer(IScreenImageCapturer capturer) {
        this.capturer = capturer;
    }

    /**
     * Main thread only.
     */
    Bitmap capture() {
        if (capturer != null) {
            return capturer.captureImage();
        }
        View window = YsdkCore.getInstance().getActivity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }
}
