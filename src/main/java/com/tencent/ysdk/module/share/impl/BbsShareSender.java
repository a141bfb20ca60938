package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.module.share.task.ShareImageResponse;

/**
 * A forum share is the image posted to the game's forum through the YSDK server: the server's
 * answer to the upload is the result.
 */
class BbsShareSender {
    private final ShareModule.BbsListener listener;

    BbsShareSender(ShareModule.BbsListener listener) {
        this.listener = listener;
    }

    void report(ShareImageResponse response) {
        if (response.ret == 0) {
            listener.reportBbsSuccess();
        } else {
            listener.reportBbsError(String.valueOf(response.ret), response.msg);
        }
    }
}
