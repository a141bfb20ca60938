package com.tencent.ysdk.nativelib;

/**
 * Version of the bundled libYSDK; plain Java so it answers even when the library failed to load.
 */
public class SoInfo {

    public static String getVersion() {
        return "1.7.17";
    }
}
