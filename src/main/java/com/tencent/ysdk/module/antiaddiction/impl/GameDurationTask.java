/*
 * A repeating module task: each run reads the current login record and sends a play-time report
 * whose duration is the whole seconds since the task was built. The visitor flag and the response
 * listener are fixed at construction, so every report from one task shares them.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import android.os.SystemClock;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.task.ModuleTask;
import com.tencent.ysdk.module.antiaddiction.impl.network.param.GameDurationParam;
import com.tencent.ysdk.module.antiaddiction.impl.network.request.GameDurationRequest;
import com.tencent.ysdk.module.antiaddiction.impl.network.response.GameDurationResponse;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Counts play time from its creation and reports it (reportType 12) every minute while it is
 * registered; the answers go to the time-limit listener.
 */
class GameDurationTask extends ModuleTask {
    private final ResponseCallback<GameDurationResponse> listener;
    private final boolean visitor;
    private final long startTime = SystemClock.elapsedRealtime();

    GameDurationTask(ResponseCallback<GameDurationResponse> listener, boolean visitor) {
        super("YSDKGameDuration");
        this.listener = listener;
        this.visitor = visitor;
    }

    /**
     * Seconds played since the task was created.
     */
    int getDuration() {
        // elapsedRealtime is not affected by wall-clock changes, and integer division truncates,
        // so 125,900 ms gives 125 seconds.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
    }

    @Override
    public int getInterval() {
        return 1;
    }

    @Override
    protected int getNextDelay() {
        return 1;
    }

    @Override
    public void execute() {
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        GameDurationParam param = new GameDurationParam();
        param.reportType = 12;
        // The platform and open id come from the login recorded at the time of this run, not at
        // task creation.
        param.platform = ePlatform.getEnum(loginRecord.platform);
        param.openId = loginRecord.open_id;
        param.visitorFlag = visitor ? 1 : 0;
        param.duration = getDuration();
        RequestManager.getInstance().sendRequest(new GameDurationRequest(param, listener));
    }
}
