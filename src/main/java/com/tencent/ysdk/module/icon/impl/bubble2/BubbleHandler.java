/*
 * Main-looper handler that hides a MsgBubbleView through dismissBubble when MSG_DISMISS_BUBBLE
 * arrives. MsgBubbleView posts that message two seconds after onDismiss and removes it when a
 * touch gets past its showing check.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

class BubbleHandler extends Handler {

    public static final int MSG_DISMISS_BUBBLE = 12288;
    final MsgBubbleView bubble;

    BubbleHandler(MsgBubbleView msgBubbleView, Looper looper) {
        super(looper);
        this.bubble = msgBubbleView;
    }


    @Override
    public void dispatchMessage(@NonNull Message msg) {
        // The base dispatch runs first, so a posted Runnable or handleMessage runs before the
        // switch.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case MSG_DISMISS_BUBBLE:
                bubble.dismissBubble();
                break;
            default:
                break;
        }

    }
}
