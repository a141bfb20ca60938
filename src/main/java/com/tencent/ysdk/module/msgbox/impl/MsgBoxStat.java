/*
 * Static helpers that report message-box events. reportStat adds the box version to the
 * parameters, and reportWithUser and reportPush take the platform and openid from the current
 * login record.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgBoxApi;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxStat {
    public static void reportStat(String method, int ret, String retMsg, int platform, String openId, Map params) {
        if (params == null) {
            params = new HashMap();
        }

        // When the caller passes a map, the version is added to that same map, so the caller's map
        // gains a msg_version entry.
        params.put("msg_version", MsgBoxApi.getInstance().getMsgBoxVersion());

        StatReporter.reportEvent(method, ret, retMsg, platform, openId, params, System.currentTimeMillis(), true);
    }

    public static void reportPush(String method, int ret, String retMsg, String pushId, String loadH5) {
        Map param = new HashMap();
        param.put("pushId", pushId);
        param.put("loadH5", loadH5);
        reportWithUser(method, ret, retMsg, param);
    }

    /**
     * 带有User信息的上报
     */

    public static void reportWithUser(String method, int ret, String retMsg, Map params){
        UserLoginRet lastLogin = UserApi.getInstance().getLoginRecord();
        reportStat(method, ret, retMsg, lastLogin.platform, lastLogin.open_id, params);
    }
}
