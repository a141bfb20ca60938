// Stand-in for the WeChat open SDK (sign-in app): the game's own data inside a WeChat message.
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject {
    public String extInfo;
}
