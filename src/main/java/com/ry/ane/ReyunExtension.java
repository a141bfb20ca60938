/*
 * Serves as the AIR native-extension entry point for the tracking SDK: the runtime calls
 * initialize, then createContext, whose context serves the function calls, and finally dispose.
 * Alongside this, the class listens to the host activity's lifecycle so it can start the SDK
 * heartbeat when the app comes to the foreground. The isActive flag is shared between the RESUMED
 * and STOPPED cases, so the heartbeat starts once per foreground period rather than on every
 * resume.
 */
package com.ry.ane;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.reyun.tracking.sdk.Tracking;

public class ReyunExtension implements FREExtension,
        ActivityResultCallback, StateChangeCallback {

    /**
     * Kept so that lifecycle callbacks can reach the activity. Only createContext sets it, so the
     * RESUMED case needs createContext to have run first.
     */
    private ReyunContext contextAir;

    /**
     * 应用是否处于前台
     */
    private Boolean isActive = false;

    @Override
    public void initialize() {
        // Registers for the activity callbacks, so the heartbeat starts on the first resume.
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityStateChangeListner(this);
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(this);
    }

    @Override
    public FREContext createContext(String extId) {
        contextAir = new ReyunContext();
        return contextAir;
    }

    @Override
    public void dispose() {
        // Removes the same two listeners that initialize added, so that no callbacks reach this
        // object after disposal.
        AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityStateChangeListner(this);
        AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(this);
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {
        switch (activityState) {
            case STARTED:
                // activity 开始请求
                Log.d("system.out", "收到页面的开始请求");
                break;
            case RESTARTED:
                // activity 重新开始状态
                Log.d("system.out", "收到页面的重启请求");
                break;
            case RESUMED:
                // activity 恢复状态
                if (!isActive) {
                    Tracking.startHeartBeat(contextAir.getActivity().getApplicationContext());
                    isActive = true;
                }
                Log.d("system.out", "收到页面的恢复请求");
                break;
            case PAUSED:
                // activity 暂停状态
                Log.d("system.out", "收到页面的暂停请求");
                break;
            case STOPPED:
                // activity 停止状态
                if (!Tracking.isAppOnForeground()) {
                    isActive = false;
                }
                Log.d("system.out", "收到页面的停止请求");
                break;
            case DESTROYED:
                // activity 破坏状态
                Log.d("system.out", "收到页面的破坏请求");
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged, and nothing from the intent or the codes is used.
        Log.d("system.out", "收到页面返回的结果");
        Log.d("system.out", "返回的结果处理成功");
    }
}
