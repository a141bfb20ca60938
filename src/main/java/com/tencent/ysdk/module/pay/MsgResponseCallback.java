/*
 * Routes a MsgPushRequest reply back to its DataSourceAfterPay. Every reply is reported, but only
 * a reply with ret 0 replaces the owner's items and asks its handler to show them.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.msgbox.impl.push.MsgResponse;

class MsgResponseCallback implements ResponseCallback {
    final DataSourceAfterPay dataSource;

    MsgResponseCallback(DataSourceAfterPay owner) {
        this.dataSource = owner;
    }

    public void onMsgResponse(MsgResponse response) {
        this.dataSource.reportPushResponse(response);
        if (response.ret == 0) {
            this.dataSource.msgItems = response.msgItems;
            this.dataSource.handler.sendEmptyMessage(4);
        } else {
            Logger.warn("YSDK MSGBOX", "get bad response");
        }

    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on the request delivering a MsgResponse, which MsgPushRequest does on
        // both its success and failure paths.
        this.onMsgResponse((MsgResponse) response);
    }
}
