package com.tencent.ysdk.module.user;

/**
 * Bridge to a native game, used when no Java listener is set. Callers catch the
 * UnsatisfiedLinkError thrown when no native library provides these methods.
 */
public class UserNativeListener {
    public static native void OnLoginNotify(UserLoginRet ret);

    public static native void OnWakeupNotify(WakeupRet ret);

    public static native void OnRelationNotify(UserRelationRet ret);
}
