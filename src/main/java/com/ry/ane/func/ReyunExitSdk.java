/*
 * AIR native-extension function that shuts down Reyun tracking; any exception is logged, not
 * thrown, and ActionScript always receives null.
 */
package com.ry.ane.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

/**
 * No args.
 */
public class ReyunExitSdk implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            Tracking.exitSdk();
        } catch (Exception e) {
            Log.e("com.ry.ane", "ReyunExitSdk: " + e);
        }
        return null;
    }
}
