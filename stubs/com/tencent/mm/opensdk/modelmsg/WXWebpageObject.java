// Stand-in for the WeChat open SDK (sign-in app): a web page the game shares.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
