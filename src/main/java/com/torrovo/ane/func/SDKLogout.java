/*
 * Native function logout: forwards to SDKHandler.logout and, unlike the others, catches no
 * exception.
 */
package com.torrovo.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKLogout implements FREFunction {
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        SDKHandler.getIntance().logout();
        return null;
    }
}
