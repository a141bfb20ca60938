package com.tencent.ysdk.framework.web.jsbridge;

/**
 * Answers a call that a web page made through the JS bridge.
 */
public interface JsBridgeCallback {
    void respond(String callbackId, int code, String name, String result);
}
