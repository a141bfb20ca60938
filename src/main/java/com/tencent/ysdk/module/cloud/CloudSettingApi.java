package com.tencent.ysdk.module.cloud;

import com.tencent.ysdk.libware.log.Logger;

/**
 * Cloud settings: nothing in this build reads them, so a pull only logs.
 */
public class CloudSettingApi {

    public static void pullCloudSettings(int scene) {
        Logger.info("YSDK_CLOUD", "pullCloudSettings scene=" + scene + ", no cloud settings in use");
    }
}
