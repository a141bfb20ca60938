/*
 * AIR native-extension function that reports the start of a payment to Reyun tracking.
 */
package com.ry.ane.func;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

/**
 * Args: transactionId, paymentType, currencyType, amount.
 */
public class ReyunSetPaymentStart implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            // Arguments are evaluated in order, so an unparsable amount such as "abc" throws
            // before setPaymentStart runs and is only logged.
            Tracking.setPaymentStart(args[0].getAsString(), args[1].getAsString(),
                    args[2].getAsString(), Float.parseFloat(args[3].getAsString()));
        } catch (Exception e) {
            Log.e("com.ry.ane", "ReyunSetPaymentStart: " + e);
        }
        return null;
    }
}
