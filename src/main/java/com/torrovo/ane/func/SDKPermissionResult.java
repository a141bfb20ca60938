/*
 * Native function onPermissionResult: forwards one permission-request result from ActionScript to
 * the SDK. The first argument is a JSON object of string values. Exceptions, including missing
 * keys or non-numeric numbers, become status events.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.gson.Gson;
import com.vallaria.mcsdk.McSdkApi;

import java.util.HashMap;
import java.util.Map;

public class SDKPermissionResult implements FREFunction {
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            String data = freObjects[0].getAsString();
            freContext.dispatchStatusEventAsync("SDKPermissionResult，str",data);
            Map<String,String> map = new HashMap<String,String>();
            Gson gson = new Gson();
            map = gson.fromJson(data, map.getClass());

            // Each call carries exactly one permission and one grant result, and first is the
            // request code. For example, {"permissions":"p","grantResults":"0","first":"1"} gives
            // [p], [0] and request code 1.
            String permissions [] = new String[]{map.get("permissions")};
            int [] grantResults = new int[]{Integer.parseInt(map.get("grantResults"))};
            McSdkApi.getInstance().onRequestPermissionsResult(
                    freContext.getActivity(),
                    Integer.parseInt(map.get("first")),
                    permissions,
                    grantResults
            );
        }catch (Exception e){
            freContext.dispatchStatusEventAsync("SDKPermissionResult",e.getMessage());
        }
        return null;
    }
}
