/*
 * Receives the login-time message response for a MsgLoginListener and reports it. On ret 0 it
 * stores the items as pending, passes the pay message on when pay is disabled, and asks the
 * looper-0 handler to show them.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.msgbox.impl.push.MsgResponse;
import com.tencent.ysdk.module.pay.PayApi;

class MsgResponseCallback implements ResponseCallback<MsgResponse> {
    final MsgBoxController.MsgLoginListener owner;

    MsgResponseCallback(MsgBoxController.MsgLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(MsgResponse response) {

        // Every response is reported, whatever its ret.
        owner.reportPushResponse(response);

        if (response.ret == 0) {
            // Replaces the pending map rather than merging into it; showPending reads it when
            // message 2 is handled.
            owner.pendingMsgs = response.msgItems;

            if (!response.payEnabled) {
                // Called only when payEnabled is false, so showMsgItem always receives false
                // here.
                PayApi.getInstance().getPayInterfaceImp().showMsgItem(response.payEnabled, response.payMsgItem);
            }

            owner.getController().mainHandler.sendEmptyMessage(2);

        } else {
            Logger.debug(MsgBoxModule.TAG, "get bad response");
        }
    }
}
