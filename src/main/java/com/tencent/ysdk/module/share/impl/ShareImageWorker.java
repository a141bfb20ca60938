/*
 * Continues a QQ image share once the upload answer arrives: a refused upload ends it with a QQ
 * failure, and otherwise the local file goes to QQ, whose listener gives the result.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.share.task.ShareImageResponse;

import java.io.File;

/**
 * Once the image is uploaded, hands it to QQ: a friend or, for QZone, the QZone page.
 */
class ShareImageWorker implements ResponseCallback<ShareImageResponse> {
    private final ShareModule module;
    private final ShareType type;
    private final String title;
    private final String description;
    private final File image;

    ShareImageWorker(ShareModule module, ShareType type, String title, String description, File image) {
        this.module = module;
        this.type = type;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    @Override
    public void onResponse(ShareImageResponse response) {
        // The upload must succeed before QQ is called; the upload's message is added to the
        // failure text.
        if (response.ret != 0) {
            module.notifyFailure(ShareRet.ERR_QQ_ERR_COMM, "image upload failed: " + response.msg);
        } else if (type == ShareType.QZone) {
            module.qqSender.shareImageToQzone(image, title, description);
        } else {
            module.qqSender.shareImageToFriend(image, title, description);
        }
    }
}
