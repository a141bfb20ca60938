/*
 * Wraps a Dialog whose layout and views are found by resource name through ResourceUtil. Callers
 * set the image, the title text and the listener, then call show. Each target button dismisses the
 * dialog before passing its ShareType to the listener. The close button only dismisses, so closing
 * sends no result.
 */
package com.tencent.ysdk.module.share.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

/**
 * The share panel over the game: the image and one button for each place it can go. A tap closes
 * the panel and hands the place to the listener.
 */
class SharePanel {
    /**
     * Pairs each button's view name with a ShareType constant name; the second entry must match a
     * constant exactly, because valueOf throws on the tap otherwise.
     */
    private static final String[][] TARGETS = {
            {"com_tencent_ysdk_share_qq", "QQFriend"},
            {"com_tencent_ysdk_share_qzone", "QZone"},
            {"com_tencent_ysdk_share_wx", "WXFriend"},
            {"com_tencent_ysdk_share_timeline", "WXTimeLine"},
            {"com_tencent_ysdk_share_bbs", "BBS"},
    };

    private final Dialog dialog;
    private SharePanelCallback listener;

    SharePanel(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(ResourceUtil.getLayoutId("com_tencent_ysdk_share_panel"));
        for (final String[] target : TARGETS) {
            find(target[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The listener is read at tap time, so setListener must be called before the
                    // dialog is shown.
                    listener.onShareClick(ShareType.valueOf(target[1]));
                }
            });
        }
        find("com_tencent_ysdk_share_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private View find(String name) {
        return dialog.findViewById(ResourceUtil.getViewId(name));
    }

    /**
     * Only the title text changes: a capture and a passed image use the same buttons.
     */
    void setFromCapture(boolean fromCapture) {
        ((TextView) find("com_tencent_ysdk_share_title")).setText(fromCapture ? "分享截图" : "分享图片");
    }

    void setImage(Bitmap image) {
        ((ImageView) find("com_tencent_ysdk_share_image")).setImageBitmap(image);
    }

    void setListener(SharePanelCallback listener) {
        this.listener = listener;
    }

    void show() {
        dialog.show();
    }
}
