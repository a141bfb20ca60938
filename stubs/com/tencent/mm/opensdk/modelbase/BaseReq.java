// Stand-in for the WeChat open SDK (sign-in app): a request between the game and WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
