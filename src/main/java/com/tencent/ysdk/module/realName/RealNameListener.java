package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * Receives the outcome of a real-name registration: ret 0 registered, anything else failed.
 */
public interface RealNameListener {
    void onRegisterRealNameNotify(BaseRet ret);
}
