// Stand-in for the WeChat open SDK (sign-in app): a message passed between the game and WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public Object mediaObject;
    public String messageExt;
    public String title;
    public String description;
    public byte[] thumbData;
}
