/*
 * Builds QQ Connect share bundles and sends them from the current YSDK activity, with one
 * IUiListener receiving every answer. Each bundle starts as a page share from urlParams. Image
 * shares overwrite req_type and add a local file path; friend shares take the picture as one
 * string and QZone shares as a list.
 */
package com.tencent.ysdk.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.YsdkCore;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands shares to QQ (QQ Connect's share parameters); QQ's answer goes to the listener.
 */
class QqShareSender {
    /**
     * req_type values put into the bundle: a page share, a QZone image share and a QQ image share.
     */
    private static final int TYPE_URL = 1;
    private static final int TYPE_QZONE_IMAGE = 3;
    private static final int TYPE_QQ_IMAGE = 5;

    private final Tencent tencent;
    private final IUiListener listener;

    QqShareSender(Tencent tencent, IUiListener listener) {
        this.tencent = tencent;
        this.listener = listener;
    }

    void shareUrlToFriend(String thumbUrl, String pageUrl, String title, String description) {
        Bundle params = urlParams(pageUrl, title, description);
        params.putString("imageUrl", thumbUrl);
        tencent.shareToQQ(YsdkCore.getInstance().getActivity(), params, listener);
    }

    void shareUrlToQzone(String thumbUrl, String pageUrl, String title, String description) {
        Bundle params = urlParams(pageUrl, title, description);
        params.putStringArrayList("imageUrl", list(thumbUrl));
        tencent.shareToQzone(YsdkCore.getInstance().getActivity(), params, listener);
    }

    void shareImageToFriend(File image, String title, String description) {
        Bundle params = urlParams(null, title, description);
        // Bundle.putInt replaces the page type set by urlParams; targetUrl stays null for an
        // image.
        params.putInt("req_type", TYPE_QQ_IMAGE);
        params.putString("imageLocalUrl", image.getAbsolutePath());
        tencent.shareToQQ(YsdkCore.getInstance().getActivity(), params, listener);
    }

    void shareImageToQzone(File image, String title, String description) {
        Bundle params = urlParams(null, title, description);
        params.putInt("req_type", TYPE_QZONE_IMAGE);
        // QZone reads imageUrl as a list even for one picture, so the local path is wrapped like
        // the thumbnail URL.
        params.putStringArrayList("imageUrl", list(image.getAbsolutePath()));
        tencent.shareToQzone(YsdkCore.getInstance().getActivity(), params, listener);
    }

    private static Bundle urlParams(String pageUrl, String title, String description) {
        Bundle params = new Bundle();
        // Every bundle starts as a page share, so callers sharing an image must set req_type again
        // after this.
        params.putInt("req_type", TYPE_URL);
        params.putString("targetUrl", pageUrl);
        params.putString("title", title);
        params.putString("summary", description);
        return params;
    }

    private static ArrayList<String> list(String value) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(value);
        return list;
    }
}
