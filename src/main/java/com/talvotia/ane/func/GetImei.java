/*
 * Gets the TelephonyManager through the context's activity, reads its device ID and returns it as
 * an FREObject string. Any exception on the way sends a status event and returns null to the
 * caller.
 */
package com.talvotia.ane.func;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetImei implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return FREObject.newObject(imei);
        } catch (Exception e) {
            context.dispatchStatusEventAsync("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
        return null;
    }

}
