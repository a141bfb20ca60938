/*
 * Native function pay: takes a JSON string as its first argument, echoes it as a status event,
 * then has SDKHandler build and submit the order. Errors are reported with toString, which
 * includes the exception type.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKPay implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try{
            String data = freObjects[0].getAsString();
            freContext.dispatchStatusEventAsync("支付参数：",data);
            SDKHandler.getIntance().pay(data);
        }catch (Exception e){
            freContext.dispatchStatusEventAsync("pay error",e.toString());
        }
        return null;
    }
}
