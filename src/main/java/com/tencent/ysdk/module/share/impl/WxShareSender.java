package com.tencent.ysdk.module.share.impl;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

import java.io.File;

/**
 * Hands shares to WeChat, to a friend or, for the timeline types, the timeline. WeChat answers
 * through the entry activity with a transaction starting with ShareModule.WX_SHARE_PREFIX.
 */
class WxShareSender {
    private final IWXAPI wxApi;

    WxShareSender(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    /**
     * False when WeChat did not take the share.
     */
    boolean shareUrl(ShareType type, String pageUrl, String title, String description, byte[] thumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = pageUrl;
        return send(type, page, title, description, thumb);
    }

    /**
     * False when WeChat did not take the share.
     */
    boolean shareImage(ShareType type, File image, String title, String description) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = image.getAbsolutePath();
        return send(type, imageObject, title, description, null);
    }

    private boolean send(ShareType type, Object media, String title, String description, byte[] thumb) {
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = media;
        message.title = title;
        message.description = description;
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareModule.WX_SHARE_PREFIX + System.currentTimeMillis();
        req.message = message;
        req.scene = type == ShareType.WXTimeLine || type == ShareType.WXTimeLineURL
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }
}
