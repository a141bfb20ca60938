/*
 * AIR native-extension function that reports a new account registration to Reyun tracking, using
 * the account id in its first argument.
 */
package com.ry.ane.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

/**
 * Args: accountId.
 */
public class ReyunSetRegisterWithAccountID implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            // A missing or non-string argument throws before the SDK sees anything, and the catch
            // only logs it.
            Tracking.setRegisterWithAccountID(args[0].getAsString());
        } catch (Exception e) {
            Log.e("com.ry.ane", "ReyunSetRegisterWithAccountID: " + e);
        }
        return null;
    }
}
