/*
 * Plain HTTP wrapper that opens the URL once in the constructor and hands that connection to
 * BaseConnection through getConnection.
 */
package com.tencent.ysdk.framework.network;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection extends BaseConnection {
    private HttpURLConnection connection = null;

    public HttpConnection(String urlAddr) {
        try {
            URL url = new URL(urlAddr);
            connection = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
