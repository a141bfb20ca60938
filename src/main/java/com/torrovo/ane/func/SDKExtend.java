/*
 * Native function for extra commands keyed by the first argument's string. Only newIntent does
 * anything, forwarding the activity's current intent; other keys are ignored, and exceptions
 * become SDKExtend status events.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKExtend implements FREFunction {
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            String key =freObjects[0].getAsString();
            if(key.equals("newIntent")){
                SDKHandler.getIntance().onNewIntent(freContext);
            }

        }catch (Exception e){
            freContext.dispatchStatusEventAsync("SDKExtend",e.getMessage());
        }
        return null;
    }
}
