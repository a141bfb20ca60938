/*
 * Passes each pay result to PayNativeListener's static OnPayNotify, logging before and after so
 * the start and end of the call appear in debug logs.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.libware.log.Logger;

public class PayInnerNativeListener implements PayListener {
    public PayInnerNativeListener() {
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Logger.debug("YSDK_PAY", "PayNativeListener OnPayNotify start");
        PayNativeListener.OnPayNotify(ret);
        Logger.debug("YSDK_PAY", "PayNativeListener OnPayNotify end");
    }
}
