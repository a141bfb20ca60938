package com.tencent.ysdk.module.user;

/**
 * SDK-internal listener, told synchronously of every login and logout.
 */
public interface InnerLoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
