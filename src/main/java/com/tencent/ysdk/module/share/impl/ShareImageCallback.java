/*
 * Continues a WeChat or forum image share once the upload answer arrives. A forum share ends here
 * through bbsSender, on success or failure. A WeChat share stops with a failure when the upload
 * was refused or WeChat would not take the request, and otherwise waits for WeChat's own answer.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.share.task.ShareImageResponse;

import java.io.File;

/**
 * Once the image is uploaded, hands it to WeChat; for the forum the upload itself is the result.
 */
class ShareImageCallback implements ResponseCallback<ShareImageResponse> {
    private final ShareModule module;
    private final File image;
    private final ShareType type;
    private final String title;
    private final String description;

    ShareImageCallback(ShareModule module, File image, ShareType type, String title, String description) {
        this.module = module;
        this.image = image;
        this.type = type;
        this.title = title;
        this.description = description;
    }

    @Override
    public void onResponse(ShareImageResponse response) {
        // BBS is checked before ret because the forum sender reports a refused upload itself.
        if (type == ShareType.BBS) {
            module.bbsSender.report(response);
        } else if (response.ret != 0) {
            module.notifyFailure(ShareRet.ERR_WX_ERR_ERR_COMM, "image upload failed: " + response.msg);
        } else if (!module.wxSender.shareImage(type, image, title, description)) {
            module.notifyFailure(ShareRet.ERR_WX_ERR_SENT_FAILED, "WeChat did not take the share");
        }
    }
}
