package com.tencent.ysdk.framework.network;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builds the TLS socket factory once, with the platform's default trust store.
 */
public class HttpsSetup {
    private static SSLSocketFactory factory;

    public static synchronized void init() throws Exception {
        if (factory == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            factory = context.getSocketFactory();
        }
    }

    static synchronized SSLSocketFactory getFactory() {
        return factory;
    }
}
