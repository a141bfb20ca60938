/*
 * Posts the capture to the main thread, where the capturer must run, and shows the share panel
 * marked as a capture.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;

/**
 * Captures the screen on the main thread and opens the share panel with the image.
 */
class ScreenCaptureTask {
    private final ShareModule module;

    ScreenCaptureTask(ShareModule module) {
        this.module = module;
    }

    void execute() {
        TaskDispatcher.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                Bitmap image = module.screenCapturer.capture();
                // A null image ends the task after a log: no panel opens and no share result is
                // sent.
                if (image == null) {
                    Logger.error(ShareModule.TAG, "screen capture gave no image");
                    return;
                }
                module.isFromCapture = true;
                module.showSharePanel(image, "", "", true, "");
            }
        });
    }
}
