package com.tencent.ysdk.libware.device;

import android.content.Context;
import android.provider.Settings;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

import java.net.NetworkInterface;

/**
 * Device identifiers. While stat collection is switched off, getDeviceId and getMac give "".
 */
public class DeviceUtil {
    private static final String TAG = "YSDK_DEVICE";
    private static volatile String deviceId;
    private static volatile boolean statEnabled = true;

    /**
     * Reads the device id (the Android id stands in for the advertising id) and keeps it.
     */
    public static void fetchOaid() {
        String id = Settings.Secure.getString(YsdkCore.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
        Logger.info(TAG, "device id fetched, empty=" + deviceId.isEmpty());
    }

    public static void setStatEnabled(boolean enabled) {
        statEnabled = enabled;
    }

    public static String getDeviceId() {
        if (!statEnabled) {
            return "";
        }
        if (deviceId == null) {
            fetchOaid();
        }
        return deviceId;
    }

    /**
     * MAC address of wlan0, or "" when the system hides it.
     */
    public static String getMac(Context context) {
        if (!statEnabled) {
            return "";
        }
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stable per install and device: seeds the key of the encrypted login tables.
     */
    public static String getKeySeed(Context context) {
        return context.getPackageName() + "_" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
