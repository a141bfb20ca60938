/*
 * Sends the one-time init statistics event off the calling thread. YsdkCore.initSdk builds the
 * phase-timing map and passes it in, and run reports it with the stored login record and the init
 * start time.
 */
package com.tencent.ysdk.framework;

import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

class InitStatTask implements Runnable {
    final YsdkCore framework;
    final Map initTimings;

    InitStatTask(YsdkCore framework, Map timings) {
        this.framework = framework;
        this.initTimings = timings;
    }

    @Override
    public void run() {
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent("YSDK_System_Init", 0, loginRecord.msg,
                loginRecord.platform, loginRecord.open_id, initTimings, YsdkCore.initTime,
                true);
    }

}
