/*
 * Main-looper timer for IconTouchStrategy: MSG_WHAT_TAP closes the tap window and
 * MSG_WHAT_THROTTLE_STOP lifts the press throttle, both by writing the strategy's package-private
 * flags. onTouchDown posts both messages; a drag removes both, and a click removes the tap
 * message.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

class TouchHandler extends Handler {

    final IconTouchStrategy strategy;
    static final int MSG_WHAT_TAP = 21504;
    static final int MSG_WHAT_THROTTLE_STOP = 43008;

    TouchHandler(IconTouchStrategy strategy, Looper looper) {
        super(looper);
        this.strategy = strategy;

    }


    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_WHAT_TAP:
                this.strategy.tapWindowOpen = false;
                break;
            case MSG_WHAT_THROTTLE_STOP:
                this.strategy.throttled = false;
                break;
        }
    }
}
