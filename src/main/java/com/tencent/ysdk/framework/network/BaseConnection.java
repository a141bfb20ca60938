/*
 * Runs one blocking HTTP exchange on a connection supplied by a subclass and reports the outcome
 * to a ResultListener on the calling thread. A non-null body is sent as a UTF-8 POST. The response
 * text comes from the input stream or the error stream, depending on the status. The connection is
 * disconnected after every attempt that got one.
 */
package com.tencent.ysdk.framework.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP exchange over the connection a subclass opens: GET, or POST when there is a body.
 */
public abstract class BaseConnection {
    /**
     * Used for both connect and read, so a stalled phase becomes an IOException and reaches
     * onFailure with code -1.
     */
    private static final int TIMEOUT_MS = 15000;

    protected abstract HttpURLConnection getConnection();

    /**
     * Status 200 goes to onResult with the body; any other status, or an I/O error (code -1),
     * goes to onFailure.
     */
    public void request(String body, ResultListener listener) {
        HttpURLConnection connection = getConnection();
        if (connection == null) {
            listener.onFailure(-1, "no connection");
            return;
        }
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above keep their body in the error stream; getInputStream would
            // throw for them. A 404 page is read and passed to onFailure with 404.
            String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Only exactly 200 counts as success; 204, for example, goes to onFailure although its
            // body came from the input stream.
            if (code == HttpURLConnection.HTTP_OK) {
                listener.onResult(code, text);
            } else {
                listener.onFailure(code, text);
            }
        } catch (IOException e) {
            listener.onFailure(-1, e.toString());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when the error response has no body, which here gives empty
        // text.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is decoded at once, so UTF-8 characters split across 4096-byte reads stay
        // intact.
        return out.toString("UTF-8");
    }
}
