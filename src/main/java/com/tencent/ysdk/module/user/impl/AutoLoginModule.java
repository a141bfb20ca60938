/*
 * Schedules automatic logins as a recurring task. getInterval reads the period from config,
 * getNextDelay derives the first delay from config and the stored period, and execute asks UserApi
 * for an auto login. getNextDelay reads the loginInterval that getInterval last stored, so the
 * task framework must call getInterval first for the delay to be bounded by the configured period.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.ModuleTask;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;

public class AutoLoginModule extends ModuleTask {
    /**
     * Period last computed by getInterval; it is 0 until that method runs.
     */
    private int loginInterval = 0;

    public AutoLoginModule() {
        super("YSDKAutoLogin");
    }

    @Override
    public int getInterval() {
        String configured = Config.readConfig("YSDK_LOGIN_INTERVAL", "");
        if (StringUtils.isEmpty(configured)) {
            this.loginInterval = 30;
        } else {
            try {
                // A non-numeric value such as "abc" throws here and falls back to 30, just as an
                // empty value does.
                int interval = Integer.parseInt(configured);
                // Configured interval is clamped to [10, 90]
                if (interval > 90) {
                    this.loginInterval = 90;
                } else if (interval < 10) {
                    this.loginInterval = 10;
                } else {
                    this.loginInterval = interval;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.loginInterval = 30;
            }
        }
        return this.loginInterval;
    }

    @Override
    protected int getNextDelay() {
        // The first delay is kept in 1..10 and below the interval.
        int nextDelay = Config.readConfig("YSDK_NEXT_LOGIN_INTERVAL", 5);
        // For example, period 10 and configured delay 15 give 10/2 = 5, while period 30 and delay
        // 15 give 10.
        if (nextDelay > this.loginInterval) {
            nextDelay = this.loginInterval / 2;
        } else if (nextDelay > 10) {
            nextDelay = 10;
        } else if (nextDelay < 1) {
            nextDelay = 1;
        }
        Logger.info("nextLoginTime" + nextDelay);
        return nextDelay;
    }

    @Override
    public void execute() {
        Logger.info("YSDK.UserModule", "auto login！");
        UserApi.getInstance().autoLogin();
    }
}
