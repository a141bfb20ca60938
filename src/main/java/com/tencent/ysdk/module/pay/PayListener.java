/*
 * Gets each pay result, which PayModule posts on looper 0.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
