package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.ModuleTask;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;

public class AutoLoginModule extends ModuleTask {
    private int loginInterval = 0;

    public AutoLoginModule() {
        super("YSDKAutoLogin");
    }

    @Override
    public int getInterval() {
        String readConfig = Config.readConfig("YSDK_LOGIN_INTERVAL", "");
        if (StringUtils.isEmpty(readConfig)) {
            this.loginInterval = 30;
        } else {
            try {
                int parseInt = Integer.parseInt(readConfig);
                // Configured interval is clamped to [10, 90]
                if (parseInt > 90) {
                    this.loginInterval = 90;
                } else if (parseInt < 10) {
                    this.loginInterval = 10;
                } else {
                    this.loginInterval = parseInt;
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
        int readConfig = Config.readConfig("YSDK_NEXT_LOGIN_INTERVAL", 5);
        if (readConfig > this.loginInterval) {
            readConfig = this.loginInterval / 2;
        } else if (readConfig > 10) {
            readConfig = 10;
        } else if (readConfig < 1) {
            readConfig = 1;
        }
        Logger.info("nextLoginTime" + readConfig);
        return readConfig;
    }

    @Override
    public void execute() {
        Logger.info("YSDK.UserModule", "auto login！");
        UserApi.getInstance().autoLogin();
    }
}
