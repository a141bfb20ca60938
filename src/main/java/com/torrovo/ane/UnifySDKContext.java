/*
 * Connects an AIR app to the SDK wrapper SDKHandler. The context exposes eight
 * ActionScript-callable functions by name. On construction it registers itself with the AIR
 * activity wrapper, so that activity results and lifecycle changes reach it. Each such callback
 * sends a status event to ActionScript, then forwards to the SDKHandler singleton with this
 * context, whose activity is what the SDK receives. dispose removes both registrations again.
 */
package com.torrovo.ane;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.torrovo.ane.func.SDKExit;
import com.torrovo.ane.func.SDKExtend;
import com.torrovo.ane.func.SDKHandler;
import com.torrovo.ane.func.SDKInit;
import com.torrovo.ane.func.SDKLogin;
import com.torrovo.ane.func.SDKLogout;
import com.torrovo.ane.func.SDKPay;
import com.torrovo.ane.func.SDKPermissionResult;
import com.torrovo.ane.func.SDKSetUserData;

import java.util.HashMap;
import java.util.Map;

public class UnifySDKContext extends FREContext implements ActivityResultCallback, StateChangeCallback {

	private static final String FUNCTION_INIT = "initSDK";
	private static final String FUNCTION_LOGIN = "login";
	private static final String FUNCTION_PAY = "pay";
	private static final String FUNCTION_LOGIN_OUT = "logout";
	private static final String FUNCTION_SETUSERDATA = "setUserData";
	private static final String FUNCTION_EXIT = "exit";
	private static final String FUNCTION_EXTEND = "extend";

	private static final String FUNCTION_ONPERMISSIONRESULT = "onPermissionResult";

	/**
	 * Obtained when the instance is created, before the constructor body runs, so the constructor
	 * can register listeners on it.
	 */
	private AndroidActivityWrapper activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

	public UnifySDKContext() {

		activityWrapper.addActivityResultListener(this);													//监听activity 的返回消息
		activityWrapper.addActivityStateChangeListner(this);												//监听生命周期

	}

	/**
	 * Keys are the names ActionScript passes when calling. A fresh map of new function objects is
	 * built on each call, and all of them share the SDKHandler singleton.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {

		Map<String, FREFunction> functions = new HashMap();

		functions.put(FUNCTION_INIT, new SDKInit());
		functions.put(FUNCTION_LOGIN, new SDKLogin());
		functions.put(FUNCTION_PAY, new SDKPay());
		functions.put(FUNCTION_LOGIN_OUT, new SDKLogout());
		functions.put(FUNCTION_SETUSERDATA,new SDKSetUserData());
		functions.put(FUNCTION_EXIT, new SDKExit());
		functions.put(FUNCTION_EXTEND,new SDKExtend());
		functions.put(FUNCTION_ONPERMISSIONRESULT,new SDKPermissionResult());

		return functions;
	}

	/**
	 * Undoes both registrations made in the constructor. Without this, the wrapper would keep
	 * delivering callbacks to a disposed context.
	 */
	@Override
	public void dispose() {
		activityWrapper.removeActivityResultListener(this);
		activityWrapper.removeActivityStateChangeListner(this);
	}

	/**
	 * The status event goes out first. The result is then forwarded to the SDK through SDKHandler,
	 * with the request and result codes unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		android.util.Log.d("system.out", "onActivityResult");
		dispatchStatusEventAsync("onActivityResult", "UnifySDKContext");
		SDKHandler.getIntance().onActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// Each listed state sends a status event whose code is the state name plus a colon, calls
		// the matching SDKHandler lifecycle method, then logs. Any other state is ignored.
		switch (state) {

			case STARTED:
				this.dispatchStatusEventAsync("STARTED:", "UnifySDKContext");
				SDKHandler.getIntance().onStart(this);
				android.util.Log.d("system.out", "STARTED:");
				break;
			case RESTARTED:
				this.dispatchStatusEventAsync("RESTARTED:", "UnifySDKContext");
				SDKHandler.getIntance().onRestart(this);
				android.util.Log.d("system.out", "RESTARTED:");
				break;
			case RESUMED:
				this.dispatchStatusEventAsync("RESUMED:", "UnifySDKContext");
				SDKHandler.getIntance().onResume(this);
				android.util.Log.d("system.out", "RESUMED:");
				break;
			case PAUSED:
				this.dispatchStatusEventAsync("PAUSED:", "UnifySDKContext");
				SDKHandler.getIntance().onPause(this);
				android.util.Log.d("system.out", "PAUSED:");
				break;
			case STOPPED:
				this.dispatchStatusEventAsync("STOPPED:", "UnifySDKContext");
				SDKHandler.getIntance().onStop(this);
				android.util.Log.d("system.out", "STOPPED:");
				break;
			case DESTROYED:
				this.dispatchStatusEventAsync("DESTROYED:", "UnifySDKContext");
				SDKHandler.getIntance().onDestroy(this);
				android.util.Log.d("system.out", "DESTROYED:");
				break;

		}

	}

	/**
	 * Configuration changes are not forwarded anywhere.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}
}
