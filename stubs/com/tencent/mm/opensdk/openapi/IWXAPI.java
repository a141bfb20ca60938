// Stand-in for the WeChat open SDK (sign-in app): the game's handle on the WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * True when Android's package manager knows com.tencent.mm.
     */
    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /**
     * Hands a call that WeChat put in the intent to the handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
