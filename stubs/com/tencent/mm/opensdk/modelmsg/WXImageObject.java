// Stand-in for the WeChat open SDK (sign-in app): an image file the game shares.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject {
    public String imagePath;
}
