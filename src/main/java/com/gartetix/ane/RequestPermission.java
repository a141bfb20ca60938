/*
 * Handles a native-extension call that reports a permission, request code and grant result as a
 * status event, then asks Android for that permission if the passed result is not granted.
 */
package com.gartetix.ane;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RequestPermission implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        Activity act= freContext.getActivity();
        try{
            String mccPermission =freObjects[0].getAsString();
            int requestCode= freObjects[1].getAsInt();
            int grantResult = freObjects[2].getAsInt();

            // The payload is pipe-joined, for example "android.permission.CAMERA|7|-1".
            BaiduExtension.dispatchStatusEventAsync("RequestPermission",mccPermission+"|"+requestCode+"|"+grantResult);
            // The grant result comes from the caller and is not checked here. Any value other than
            // PERMISSION_GRANTED (0) triggers a request.
            if(grantResult!= PackageManager.PERMISSION_GRANTED){
                String[] mccPermissions ={mccPermission};
                ActivityCompat.requestPermissions(act, mccPermissions, requestCode);
            }
        }catch(Exception e){
            // Missing arguments or conversion failures are only logged, and the call still returns
            // null.
            Log.i("com.gartetix.ane",String.valueOf(e.getMessage()));
        }



        return null;
    }
}
