package com.tencent.ysdk.framework.web;

import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat events about message-box web content. openType names the content: "2" pop window, "3" H5
 * page, "4" tips.
 */
public class WebReporter {

    /**
     * The url with the message and business ids appended, so the page and its stats name the
     * message. An empty url stays as it is.
     */
    public static String buildReportUrl(String url, String messageId, String businessId) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return UrlUtil.appendParams(url, "msgid=" + UrlUtil.encode(messageId)
                + "&businessid=" + UrlUtil.encode(businessId));
    }

    /**
     * The content was opened and is shown for durationMs.
     */
    public static void report(long durationMs, String url, String openType, boolean realTime) {
        send("YSDK_MsgBox_Web_Open", url, openType, "duration", String.valueOf(durationMs), realTime);
    }

    public static void reportClick(String url, int clickType, String openType) {
        send("YSDK_MsgBox_Web_Click", url, openType, "click_type", String.valueOf(clickType), false);
    }

    public static void reportLoadTime(long elapseMs, String url, String openType) {
        send("YSDK_MsgBox_Web_LoadTime", url, openType, "load_time", String.valueOf(elapseMs), false);
    }

    private static void send(String event, String url, String openType, String key, String value,
                             boolean realTime) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("open_type", openType);
        params.put(key, value);
        StatReporter.reportEvent(event, 0, "", params, System.currentTimeMillis(), realTime);
    }
}
