/*
 * Maps the tapped ShareType to the module's image share for that place, passing the panel's image,
 * title, description and tag unchanged.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

/**
 * Shares the panel's image to the place the user tapped; tag comes back to the game as extInfo.
 */
class SharePanelCallback {
    private final ShareModule module;
    private final Bitmap image;
    private final String description;
    private final String title;
    private final String tag;

    /**
     * Takes description before title, as IShareModule.showSharePanelDefault does, and hands them
     * on as title then description.
     */
    SharePanelCallback(ShareModule module, Bitmap image, String description, String title, String tag) {
        this.module = module;
        this.image = image;
        this.description = description;
        this.title = title;
        this.tag = tag;
    }

    void onShareClick(ShareType type) {
        if (type == ShareType.QQFriend) {
            module.shareImageToQqFriend(image, title, description, tag);
        } else if (type == ShareType.QZone) {
            module.shareImageToQzone(image, title, description, tag);
        } else if (type == ShareType.WXFriend) {
            module.shareImageToWxFriend(image, title, description, tag);
        } else if (type == ShareType.WXTimeLine) {
            module.shareImageToWxTimeline(image, title, description, tag);
        } else {
            // Every type not matched above, BBS and any URL type alike, becomes a forum share.
            module.shareImageToBbs(image, title, description, tag);
        }
    }
}
