/*
 * Hostname verifier that checks the TLS session against the host fixed at construction, using the
 * platform default verifier.
 */
package com.tencent.ysdk.framework.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostnameCheck implements HostnameVerifier {
    HostnameCheck(String host) {
        this.host = host;
    }

    final String host;

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        // The hostname argument is ignored; only the stored host is matched against the session.
        return hv.verify(host, session);
    }

}
