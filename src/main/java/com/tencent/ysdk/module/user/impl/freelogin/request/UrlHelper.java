package com.tencent.ysdk.module.user.impl.freelogin.request;

import com.tencent.ysdk.framework.YsdkCore;

/**
 * URLs of the sandbox commands, on the same server domain as every other request.
 */
public class UrlHelper {
    public static String getUrl(String cmd) {
        return YsdkCore.getInstance().getDebugUrl() + "/sandbox/" + cmd;
    }
}
