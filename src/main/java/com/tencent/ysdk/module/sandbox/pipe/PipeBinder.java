package com.tencent.ysdk.module.sandbox.pipe;

import com.tencent.pipe.IPipeInterface;

import java.util.Map;

/**
 * The binder PipeService gives the sandbox host; each event it sends goes to EventDispatcher.
 */
public class PipeBinder extends IPipeInterface.Stub {
    public PipeBinder(PipeService service) {
    }

    @Override
    public void sendEvent(int event, Map params) {
        EventDispatcher.dispatchEvent(event, params);
    }
}
