/*
 * Native function setUserData: passes the first argument's JSON string to SDKHandler.setUserData,
 * which sends role data to the SDK. Any parsing or call exception becomes an error status event.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKSetUserData implements FREFunction {
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            String data = freObjects[0].getAsString();
            SDKHandler.getIntance().setUserData(data);
        }catch (Exception e){
            freContext.dispatchStatusEventAsync("SDKSetUserData error",e.getMessage());
        }
        return null;
    }
}
