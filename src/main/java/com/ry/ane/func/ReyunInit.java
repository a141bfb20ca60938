/*
 * AIR native-extension function that starts Reyun tracking for the application of the context's
 * activity, with an app key and a channel id.
 */
package com.ry.ane.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

/**
 * Args: appKey, channelId.
 */
public class ReyunInit implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            // Too few arguments or a non-string argument throws here, and the catch only logs it.
            Tracking.initWithKeyAndChannelId(context.getActivity().getApplication(),
                    args[0].getAsString(), args[1].getAsString());
        } catch (Exception e) {
            Log.e("com.ry.ane", "ReyunInit: " + e);
        }
        return null;
    }
}
