/*
 * Each public overload builds a string map with build, adds its own keys and passes it to send,
 * which wraps the StatApi call in a DelayedReport handed to StatCollector. Success is taken as ret
 * == 0. The fixed keys are put after the caller's params, so a param named ret, msg, time, level
 * or tag is overwritten; the platform, openid, policy, label and extra keys then overwrite in the
 * same way.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatConstants.StatLevel;
import com.tencent.ysdk.module.stat.StatConstants.StatWindowType;
import com.tencent.ysdk.module.stat.delay.DelayedReport;
import com.tencent.ysdk.module.stat.delay.StatCollector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reports stat events through the "stat" module. The given params are copied as strings, with
 * ret, msg, time, level and tag (and platform and openid where given) added. Events reported
 * before the SDK has initialised wait in StatCollector.
 */
public class StatReporter {
    private static final String TAG = "YSDK.StatReporter";

    public static void reportEvent(String event, int ret, String msg, int platform, String openId,
            Map params, long time, boolean realTime) {
        reportEvent(event, ret, msg, platform, openId, params, time, realTime, StatLevel.Default, "");
    }

    public static void reportEvent(String event, int ret, String msg, int platform, String openId,
            Map params, long time, boolean realTime, StatLevel level, String tag) {
        Map<String, String> map = build(ret, msg, params, time, level, tag);
        map.put("platform", String.valueOf(platform));
        map.put("openid", openId == null ? "" : openId);
        send(event, ret == 0, map, realTime);
    }

    public static void reportEvent(String event, int ret, String msg, Map params, long time,
            boolean realTime) {
        reportEvent(event, ret, msg, params, time, realTime, StatLevel.Default, "");
    }

    public static void reportEvent(String event, int ret, String msg, Map params, long time,
            boolean realTime, StatLevel level, String tag) {
        send(event, ret == 0, build(ret, msg, params, time, level, tag), realTime);
    }

    public static void reportEvent(String event, int ret, String msg, Map params, long time,
            boolean realTime, StatWindowType policy, String tag, String label, StatLevel level,
            String extra) {
        Map<String, String> map = build(ret, msg, params, time, level, tag);
        // String.valueOf turns a null policy into "null", whereas a null label or extra becomes
        // "".
        map.put("policy", String.valueOf(policy));
        map.put("label", label == null ? "" : label);
        map.put("extra", extra == null ? "" : extra);
        send(event, ret == 0, map, realTime);
    }

    public static void reportException(String tag, Throwable throwable) {
        Logger.error(tag == null ? TAG : tag, throwable);
        // Sent with ret -1, so the event always counts as a failure. The message is the
        // throwable's toString, or "null" for a null throwable. The map gets the tag as given (""
        // when null), while the log falls back to TAG.
        reportEvent("YSDK_Exception", -1, String.valueOf(throwable), null,
                System.currentTimeMillis(), false, StatLevel.Default, tag);
    }

    private static Map<String, String> build(int ret, String msg, Map params, long time,
            StatLevel level, String tag) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Keys and values become text through String.valueOf, so a null key or value turns
                // into "null". Two keys with the same text collapse into one, the later entry
                // winning: Integer 1 and "1" both become "1".
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        map.put("ret", String.valueOf(ret));
        map.put("msg", msg == null ? "" : msg);
        map.put("time", String.valueOf(time));
        map.put("level", String.valueOf(level));
        map.put("tag", tag == null ? "" : tag);
        return map;
    }

    private static void send(final String event, final boolean success,
            final Map<String, String> map, final boolean realTime) {
        // The runnable captures the finished map. It runs when StatCollector flushes, or at once
        // on the calling thread if the flush has already happened. Its boolean result is dropped.
        StatCollector.getInstance().add(new DelayedReport(new Runnable() {
            @Override
            public void run() {
                StatApi.getInstance().reportEvent(event, success, map, realTime);
            }
        }));
    }
}
