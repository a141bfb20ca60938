// Stand-in for the WeChat open SDK (sign-in app): WeChat opening the game.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class LaunchFromWX {
    private LaunchFromWX() {
    }

    public static class Req extends BaseReq {
        public String messageExt;
        public String country;
        public String lang;
    }
}
