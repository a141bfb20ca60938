package com.tencent.ysdk.module.user;

/**
 * One token of a login record. Types: 1 QQ access, 2 QQ pay, 3 WX access, 4 WX refresh,
 * 6 free-login access. The expiration is in epoch seconds.
 */
public class UserToken {
    public int type;
    public String value = "";
    public long expiration;

    @Override
    public String toString() {
        return "type: " + type + ", value: " + value + ", expiration: " + expiration;
    }
}
