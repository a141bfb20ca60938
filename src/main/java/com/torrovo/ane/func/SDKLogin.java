/*
 * Native function login: starts the SDK login via SDKHandler. The outcome arrives later as a
 * login_done or login_fail status event, and exceptions become login events.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKLogin implements FREFunction {
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            SDKHandler.getIntance().login();
        }catch (Exception e){
            freContext.dispatchStatusEventAsync("login",e.getMessage());
        }
        return null;
    }
}
