/*
 * Turns one page-share outcome into a stat event carrying the URL, the channel name and the error
 * code and message, sent through StatReporter.reportWithLogin.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.module.icon.impl.StatReporter;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

import java.util.HashMap;

/**
 * Reports a page share as the stat event YSDK_SHARE_URL.
 */
class ShareReporter {
    static void report(int code, String url, ShareType type, String errCode, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        // The enum constant's name, such as WXTimeLineURL, is the channel value.
        params.put("shareChannel", type.name());
        params.put("errCode", errCode);
        params.put("errMsg", errMsg);
        StatReporter.reportWithLogin("YSDK_SHARE_URL", code, "share url", params);
    }
}
