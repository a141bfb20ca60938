package com.gartetix.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BaiduExtension implements FREExtension {
    //region Variables
    /** The context. */
    public static BaiduContext context;

    //endregion

    //region Utils
    public static void dispatchStatusEventAsync(String code, String level) {
        // Events raised before createContext has run are dropped without notice.
        if (context != null) {
            context.dispatchStatusEventAsync(code, level);
        }
    }

    //endregion

    //region FREExtension Implementation
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
    	// contextType is ignored and the static field is overwritten, so status events reach only
    	// the most recently created context.
    	context = new BaiduContext();
        return context;
    }

    @Override
    public void dispose() {
    }

   
    //endregion
}
