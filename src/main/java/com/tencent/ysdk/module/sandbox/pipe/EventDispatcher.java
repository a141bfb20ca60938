/*
 * Routes event ids that arrive over the pipe to sandbox handlers. Id 1 marks the sandbox state, 16
 * stores the session and login info, 302 forwards a pay callback, and 402 starts a login on
 * ePlatform.QQ. The ids are tested in separate ifs, but since each compares for equality at most
 * one branch runs. Unknown ids are only logged, and every call returns null.
 */
package com.tencent.ysdk.module.sandbox.pipe;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.sandbox.SandboxManager;
import com.tencent.ysdk.module.sandbox.SandboxPayManager;
import com.tencent.ysdk.module.sandbox.SandboxState;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import java.util.Map;

public class EventDispatcher {
    public static Map dispatchEvent(int enventId, Map params) {

        Logger.info("pipe_handler", "dispatchEvent: " + enventId);

        if (enventId == 1) {
            Logger.info("pipe_handler", "handle EVENT_MARK_SANDBOX event");
            SandboxState.markSandbox(params);
        }

        if (enventId == 16) {
            Logger.info("pipe_handler", "handle EVENT_FREE_LOGIN event");
            // Each value is cast to String, so params must hold String values, or nothing, under
            // these keys.
            String loginInfo = (String) params.get("loginInfo");
            String sessionType = (String) params.get("sessionType");
            String sessionId = (String) params.get("sessionId");

            // The session type and id are stored before loginInfo is checked, so they are updated
            // even when loginInfo is empty.
            SandboxManager.setSessionType(sessionType);
            SandboxManager.setSessionId(sessionId);

            // isEmpty treats both null and "" as empty, so neither is passed to the login manager.
            if (TextUtils.isEmpty(loginInfo)) {
                Logger.error("pipe_handler", "loginInfo is null");
            } else {
                FreeLoginManager.getInstance().setLoginInfo(loginInfo);
            }
        }

        if (enventId == 302) {
            Logger.info("pipe_handler", "handle EVENT_PAY_CALLBACK event");
            SandboxPayManager.getInstance().onPayCallback(params);
        }

        if (enventId == 402) {
            Logger.info("pipe_handler", "handle EVENT_PLUGIN_QQ_LOGIN event");
            UserApi.getInstance().login(ePlatform.QQ);
        }

        return null;
    }
}
