// Stand-in for the Beacon analytics SDK's event API: it logs what it is given.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import com.tencent.beacon.upload.TunnelInfo;

import java.util.Map;

public class UserAction {
    private static final String TAG = "BeaconUserAction";

    public static void setLogAble(boolean logAble, boolean detail) {
        Log.i(TAG, "setLogAble " + logAble + " " + detail);
    }

    public static void setCollectImei(boolean enable) {
        Log.i(TAG, "setCollectImei " + enable);
    }

    public static void setCollectMAC(boolean enable) {
        Log.i(TAG, "setCollectMAC " + enable);
    }

    public static void setCollecProcessInfo(boolean enable) {
        Log.i(TAG, "setCollecProcessInfo " + enable);
    }

    public static void setAppVersion(String version) {
        Log.i(TAG, "setAppVersion " + version);
    }

    public static void initUserAction(Context context) {
        Log.i(TAG, "initUserAction");
    }

    public static void setAppKey(String appKey) {
        Log.i(TAG, "setAppKey " + appKey);
    }

    public static void setChannelID(String channelId) {
        Log.i(TAG, "setChannelID " + channelId);
    }

    public static void registerTunnel(TunnelInfo tunnel) {
        Log.i(TAG, "registerTunnel " + tunnel.appKey);
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public static boolean onUserAction(String event, boolean success, long elapse, long size, Map params,
                                       boolean realTime) {
        Log.i(TAG, "onUserAction " + event + " success=" + success + " elapse=" + elapse + " size=" + size
                + " realTime=" + realTime + " params=" + params);
        return true;
    }

    public static boolean onUserActionToTunnel(String appKey, String event, boolean success, long elapse,
                                               long size, Map params, boolean realTime, boolean immediate) {
        Log.i(TAG, "onUserActionToTunnel " + appKey + " " + event + " success=" + success + " params=" + params);
        return true;
    }
}
