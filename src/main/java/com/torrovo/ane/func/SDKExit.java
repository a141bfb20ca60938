/*
 * Native function bound to exit: runs SDKHandler's exit flow, and any exception becomes an exit
 * status event carrying its message.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKExit implements FREFunction {
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            SDKHandler.getIntance().exit();
        }catch (Exception e){
            freContext.dispatchStatusEventAsync("exit",e.getMessage());
        }
        return null;
    }
}
