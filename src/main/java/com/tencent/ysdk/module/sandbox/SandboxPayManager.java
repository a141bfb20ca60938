package com.tencent.ysdk.module.sandbox;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.Map;

/**
 * Hands the pay result that the sandbox host sends (event 302) to the listener of the pending
 * sandbox pay.
 */
public class SandboxPayManager {
    private static final String TAG = "YSDK_SANDBOX_PAY";
    private static final SandboxPayManager instance = new SandboxPayManager();

    private volatile PayListener payListener;

    private SandboxPayManager() {
    }

    public static SandboxPayManager getInstance() {
        return instance;
    }

    /**
     * Set by the pay module when it starts a pay through the sandbox host.
     */
    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    /**
     * The map carries ret, flag, payState, platform, msg and ysdkExtInfo; a missing or bad number
     * keeps the PayRet default, so an empty map is not a success.
     */
    public void onPayCallback(Map result) {
        PayRet ret = new PayRet();
        if (result != null) {
            ret.ret = toInt(result.get("ret"), ret.ret);
            ret.flag = toInt(result.get("flag"), ret.flag);
            ret.payState = toInt(result.get("payState"), ret.payState);
            ret.platform = toInt(result.get("platform"), ret.platform);
            ret.msg = toStr(result.get("msg"));
            ret.ysdkExtInfo = toStr(result.get("ysdkExtInfo"));
        }
        Logger.info(TAG, "sandbox pay result: " + ret);
        PayListener listener = payListener;
        if (listener != null) {
            listener.OnPayNotify(ret);
        } else {
            Logger.warn(TAG, "no pay listener for the sandbox pay result");
        }
    }

    private static int toInt(Object value, int def) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
