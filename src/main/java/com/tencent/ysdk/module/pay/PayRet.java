package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Result of a pay call. ret 0 means the call went through and payState tells the outcome
 * (-1 unknown, 0 paid, 1 cancelled, 2 error); otherwise flag tells the error (4001 cancelled,
 * 4002 bad parameters, 3100 login expired). A fresh object has ret 1, flag -1 and payState -1.
 */
public class PayRet extends BaseRet {
    public int platform = ePlatform.None.val();
    public int payState = -1;
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        return super.toString() + "\nplatform: " + platform + "\npayState: " + payState
                + "\nysdkExtInfo: " + ysdkExtInfo + "\n";
    }
}
