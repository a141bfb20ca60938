package com.gartetix.ane;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Args: permission name, request code, and whether to prompt. The check result is sent as
 * "permissionCheck" with the PackageManager constant as text, e.g. "0" granted, "-1" denied.
 */
public class CheckPermission implements FREFunction{
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity mainActivity = context.getActivity();
        int grantResult;
        boolean showPerMsg;
        String permission;
        try {
             permission = args[0].getAsString();
            int requestCode = args[1].getAsInt();
             showPerMsg=args[2].getAsBool();
            // Android 6.0 版本以下默认已授权
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                grantResult = PackageManager.PERMISSION_GRANTED;
            }else {
                //检查是否已经授权
                 grantResult = mainActivity.checkSelfPermission(permission);
                 BaiduExtension.dispatchStatusEventAsync("checkCallingPermission","ok");
            }
            BaiduExtension.dispatchStatusEventAsync("permissionCheck",grantResult+"");
            if(showPerMsg && (grantResult!=PackageManager.PERMISSION_GRANTED)) {
                    //会去弹出授权提示框
                    mainActivity.requestPermissions(new String[]{permission}, requestCode);
                    BaiduExtension.dispatchStatusEventAsync("requestPermissions","ok");

            }

        } catch (Exception e) {
            // A missing or mistyped argument ends here, as does any other failure.
            BaiduExtension.dispatchStatusEventAsync("permissionCheckFial", "fial");
        }
        return null;
    }


}
