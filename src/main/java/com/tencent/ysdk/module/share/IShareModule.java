/*
 * Lists the share calls that ShareApi forwards: the panel, screen capture, the result callback and
 * capturer setup, plus image and page shares to QQ friends, QZone, WeChat friends and the WeChat
 * timeline.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

// What ShareApi forwards to the share module.
public interface IShareModule {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes description before title, the reverse of the share methods below; tag is handed to the
     * share picked on the panel as its extInfo.
     */
    void showSharePanelDefault(Bitmap image, String description, String title, String tag);

    void setShareCallBack(ShareCallBack callBack);

    void captureScreen();

    void setScreenCapturer(IScreenImageCapturer capturer);

    boolean handleWxResponse(Intent data);

    void shareImageToQqFriend(Bitmap image, String title, String description, String extInfo);

    void shareImageToQzone(Bitmap image, String title, String description, String extInfo);

    void shareImageToWxFriend(Bitmap image, String title, String description, String extInfo);

    void shareImageToWxTimeline(Bitmap image, String title, String description, String extInfo);

    /**
     * thumbUrl names the thumbnail to fetch, and pageUrl is the page the share opens.
     */
    void shareUrlToQqFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareUrlToQzone(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareUrlToWxFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareUrlToWxTimeline(String thumbUrl, String pageUrl, String title, String description, String extInfo);
}
