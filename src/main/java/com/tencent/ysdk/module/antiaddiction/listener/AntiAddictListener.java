package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Set by the game to receive the server's anti-addiction instructions on the main thread.
 */
public interface AntiAddictListener {
    /**
     * An instruction that came with the login.
     */
    void onLoginLimitNotify(AntiAddictRet ret);

    /**
     * An instruction that came with a play-time report.
     */
    void onTimeLimitNotify(AntiAddictRet ret);
}
