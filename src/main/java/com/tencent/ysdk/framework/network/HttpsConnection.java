package com.tencent.ysdk.framework.network;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnection extends BaseConnection {
    private HttpsURLConnection connection = null;

    public HttpsConnection(String urlAddr, final String host) {
        try {
            // A failure here is only printed; the connection is still built afterwards.
            HttpsSetup.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            URL url = new URL(urlAddr);

            // Any exception below leaves connection null or only partly configured. The Host
            // header and the hostname check both use host.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(new HttpsSocketFactory(connection));
            // set real host for the Host header
            connection.setRequestProperty("Host", host);
            // set host name verify
            connection.setHostnameVerifier(new HostnameCheck(host));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
