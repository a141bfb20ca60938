/*
 * Entry point of the native extension. createContext builds a ZipContext and keeps it in the
 * static _context, which UnZipMainThread reads to send its status events.
 */
package com.talvotia.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ZipExtension implements FREExtension {


    public static FREContext _context;

    @Override
    public FREContext createContext(String contextType) {
        _context = new ZipContext();
        return _context;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void initialize() {

    }

}
