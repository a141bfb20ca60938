package com.tencent.ysdk.module.pay;

/**
 * Bridge to a native game's pay listener. Throws UnsatisfiedLinkError when no native library
 * provides it.
 */
public class PayNativeListener {
    public static native void OnPayNotify(PayRet ret);
}
