package com.tencent.ysdk.module.hades;

import com.tencent.ysdk.libware.log.Logger;

/**
 * Entry to the security SDK, which this build does not ship: starting it only logs.
 */
public class HadesApi {

    public static void startSCFPSDK() {
        Logger.info("YSDK_HADES", "security SDK not present, SCFP not started");
    }
}
