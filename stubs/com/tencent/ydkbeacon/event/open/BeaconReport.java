// Stand-in for the Beacon analytics SDK's (second edition) reporter: it logs what it is given.
package com.tencent.ydkbeacon.event.open;

import android.content.Context;
import android.util.Log;

public class BeaconReport {
    private static final String TAG = "BeaconReport";
    private static final BeaconReport instance = new BeaconReport();

    public static BeaconReport getInstance() {
        return instance;
    }

    public void setCollectMac(boolean enable) {
        Log.i(TAG, "setCollectMac " + enable);
    }

    public void setCollectImei(boolean enable) {
        Log.i(TAG, "setCollectImei " + enable);
    }

    public void setCollectAndroidID(boolean enable) {
        Log.i(TAG, "setCollectAndroidID " + enable);
    }

    public void setCollectProcessInfo(boolean enable) {
        Log.i(TAG, "setCollectProcessInfo " + enable);
    }

    public void setLogAble(boolean logAble) {
        Log.i(TAG, "setLogAble " + logAble);
    }

    public void setAppVersion(String version) {
        Log.i(TAG, "setAppVersion " + version);
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        Log.i(TAG, "start " + appKey + " " + config);
    }
}
