/*
 * Returns the number of processors available to the Java runtime, wrapped in an FREObject. If
 * building the result throws, a status event is sent and null is returned.
 */
package com.talvotia.ane.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetCpuNum implements FREFunction {

    private static FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        _context = context;
        try {
            return FREObject.newObject(Runtime.getRuntime().availableProcessors());
        } catch (Exception e) {
            _context.dispatchStatusEventAsync("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
        return null;
    }

}
