/*
 * Native function initSDK: hands this context to SDKHandler.init, which stores it for every later
 * call. An exception is reported as a status event with its message.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKInit implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            SDKHandler.getIntance().init(freContext);
        }catch (Exception e){
            freContext.dispatchStatusEventAsync("SDKInit调用报错",e.getMessage());
        }
        return null;
    }
}
