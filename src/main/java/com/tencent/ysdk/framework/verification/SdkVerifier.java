/*
 * Writes integration self-check findings to the YSDK_DOCTOR log. verify() reads five settings from
 * the YsdkCore instance and sends each one through check, which logs it as set or not set. Each of
 * the other methods logs one fixed line when its stage is reached, such as debug logging, beacon
 * start, login, user info or wakeup. Nothing here changes state.
 */
package com.tencent.ysdk.framework.verification;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;

/**
 * Integration self-checks: each one only writes what it finds to the YSDK_DOCTOR log.
 */
public class SdkVerifier {
    private static final String TAG = "YSDK_DOCTOR";

    /**
     * Checks the ids from ysdkconf.ini, the server url and the main activity after init.
     */
    public static void verify() {
        // All five values come from this one instance, so it must already hold the settings read
        // at init.
        YsdkCore core = YsdkCore.getInstance();
        check("QQ_APP_ID", core.getQqAppId());
        check("WX_APP_ID", core.getWxAppId());
        check("OFFER_ID", core.getOfferId());
        check("YSDK_URL", core.getDebugUrl());
        check("main activity (setMainActivity)", core.getMainActivityName());
    }

    public static void verify(String url) {
        Logger.info(TAG, "test environment: " + url);
    }

    public static void verifyDebug() {
        Logger.info(TAG, "debug log is on (YSDK_DEBUG)");
    }

    public static void verifyBeacon() {
        Logger.info(TAG, "beacon statistics started");
    }

    public static void reportMissingLibrary(String library) {
        // Logged at error level (4), so it still shows under any Logger threshold from 1 to 4.
        Logger.error(TAG, library + " is missing; the statistics run without it");
    }

    public static void onLogin() {
        Logger.info(TAG, "WeChat login started");
    }

    public static void verifyLogin() {
        Logger.info(TAG, "login result sent to the game");
    }

    public static void verifyRelation() {
        Logger.info(TAG, "user info result sent to the game");
    }

    public static void verifyWakeup() {
        Logger.info(TAG, "wakeup result sent to the game");
    }

    /**
     * A value that StringUtils.isEmpty accepts is logged as an error, e.g. "QQ_APP_ID is not set".
     * Any other value is echoed at info level, e.g. "OFFER_ID: 1450000".
     */
    private static void check(String name, String value) {
        if (StringUtils.isEmpty(value)) {
            Logger.error(TAG, name + " is not set");
        } else {
            Logger.info(TAG, name + ": " + value);
        }
    }
}
