/*
 * Reports how long the game has run, as a recurring task. Each execute measures whole seconds
 * since the module was created and picks the next reporting interval from that. It then sends a
 * game-time event tagged with the current login record's platform and open id.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.task.ModuleTask;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class GameDurationModule extends ModuleTask {
    private long duration = 0;
    /**
     * Construction time in epoch seconds; both the duration and the reported localTime field are
     * measured from it.
     */
    private long startTime = System.currentTimeMillis() / 1000;
    private int interval = 1;

    public GameDurationModule() {
        super("YSDKDuration");
    }

    @Override
    public int getInterval() {
        return this.interval;
    }

    @Override
    protected int getNextDelay() {
        return 1;
    }

    @Override
    public void execute() {
        this.duration = (System.currentTimeMillis() / 1000) - this.startTime;
        // After ten minutes of play the report interval is stretched
        if (this.duration < 600) {
            this.interval = 1;
        } else {
            this.interval = 5;
        }
        Logger.info("YSDKDuration", "Game time Duration :" + this.duration);
        HashMap hashMap = new HashMap();
        hashMap.put("gameType", "" + 5);
        hashMap.put("gameTime", "" + this.duration);
        hashMap.put("localTime", "" + this.startTime);
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent("YSDK_Game_GameTime", 0, "", loginRecord.platform, loginRecord.open_id, hashMap, System.currentTimeMillis(), false);
    }
}
