package com.gartetix.ane;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Extension context that also receives AIR activity callbacks. It registers in the constructor, so
 * lifecycle events flow from the moment createContext builds it.
 */
public class BaiduContext extends FREContext implements LifeCycle
{
    /** The activity wrapper. */
	private AndroidActivityWrapper activityWrapper;

	public BaiduContext()
	{
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		activityWrapper.addActivityResultListener(this);
		activityWrapper.addActivityStateChangeListner(this);
	}
	
	@Override
	public void dispose() {
		if (activityWrapper != null) {
			activityWrapper.removeActivityResultListener(this);
		}
		activityWrapper.removeActivityStateChangeListner(this);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Keys are the names ActionScript passes to call(). Each getFunctions call builds new
		// instances, so the location client held by BaiduLocation belongs to that one instance.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("sensor", new SensorRegis());
		functionMap.put("vibrator", new VibratorHandle());
		functionMap.put("location", new BaiduLocation());
		functionMap.put("openqq", new OpenQQ());
		functionMap.put("checkPermission",new CheckPermission());
		functionMap.put("requestPermission",new RequestPermission());
		return functionMap;
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("com.gartetix.ane", "onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        // Each handled state is sent as a status event with code "ActivityState" and the state
        // name as level. Listeners must match these strings exactly, including "onDestory".
        // Unlisted states send nothing.
        switch (state) {
            case RESUMED:
                Log.i("com.ane", "onResume");
                BaiduExtension.dispatchStatusEventAsync("ActivityState", "onResume");
                break;
            case STARTED:
                Log.i("com.ane", "onStart");
                BaiduExtension.dispatchStatusEventAsync("ActivityState", "onStart");
                break;
            case RESTARTED:
                Log.i("com.ane", "onRestart");
                BaiduExtension.dispatchStatusEventAsync("ActivityState", "onRestart");
                break;
            case PAUSED:
                Log.i("com.ane", "onPause");
                BaiduExtension.dispatchStatusEventAsync("ActivityState", "onPause");
                break;
            case STOPPED:
                Log.i("com.ane", "onStop");
                BaiduExtension.dispatchStatusEventAsync("ActivityState", "onStop");
                break;
            case DESTROYED:
                Log.i("com.ane", "onDestory");
                BaiduExtension.dispatchStatusEventAsync("ActivityState", "onDestory");
                break;
            default:
                break;
        }
    }
}
