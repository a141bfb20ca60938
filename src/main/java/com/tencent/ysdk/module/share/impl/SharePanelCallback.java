package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

/**
 * Shares the panel's image to the place the user tapped; tag comes back to the game as extInfo.
 */
class SharePanelCallback {
    private final ShareModule module;
    private final Bitmap image;
    private final String extInfo;
    private final String imgName;
    private final String tag;

    SharePanelCallback(ShareModule module, Bitmap image, String extInfo, String imgName, String tag) {
        this.module = module;
        this.image = image;
        this.extInfo = extInfo;
        this.imgName = imgName;
        this.tag = tag;
    }

    void onShareClick(ShareType type) {
        if (type == ShareType.QQFriend) {
            module.shareImageToQqFriend(image, imgName, extInfo, tag);
        } else if (type == ShareType.QZone) {
            module.shareImageToQzone(image, imgName, extInfo, tag);
        } else if (type == ShareType.WXFriend) {
            module.shareImageToWxFriend(image, imgName, extInfo, tag);
        } else if (type == ShareType.WXTimeLine) {
            module.shareImageToWxTimeline(image, imgName, extInfo, tag);
        } else {
            module.shareImageToBbs(image, imgName, extInfo, tag);
        }
    }
}
