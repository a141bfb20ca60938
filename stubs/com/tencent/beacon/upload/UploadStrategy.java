// Stand-in for the Beacon analytics SDK's collection switches: plain flags.
package com.tencent.beacon.upload;

public class UploadStrategy {
    public static boolean IS_COLLECT_MAC;
    public static boolean IS_COLLECT_IMEI;
    public static boolean IS_PROCESS_INFO;
    public static boolean IS_ANDROID_ID;
}
