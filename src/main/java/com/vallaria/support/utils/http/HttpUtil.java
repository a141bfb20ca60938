/*
 * Each post call starts its own thread, and request builds the body and does the exchange. A
 * main-looper Handler then hands the outcome to the listener. Requests run in parallel, so answers
 * can arrive out of order. The static lang is read on each request, so changing it affects only
 * later ones.
 */
package com.vallaria.support.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.vallaria.support.listener.OnRequestListener;
import com.vallaria.support.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The game server's HTTP: a form post on a background thread. The JSON answer reaches the listener
 * on the main thread: code 0 gives the answer to onSuccess, any other code its msg to onFail, and a
 * failed request its error to onFail.
 */
public class HttpUtil {

    /** The language the server answers in, sent as Accept-Language. */
    public static String lang = "zh-CN";

    /** Null parameters are left out. */
    public static void post(final String url, final Map<String, Object> params, final OnRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error;
                try {
                    // A body that is not JSON throws here and is reported like a network error.
                    answer = new JSONObject(request(url, params));
                    // A missing code counts as -1 and fails; a failure without msg gives onFail an
                    // empty string.
                    error = answer.optInt("code", -1) == 0 ? null : answer.optString("msg");
                } catch (Exception e) {
                    // Also catches the IOException that getInputStream throws on an HTTP error
                    // status.
                    error = e.toString();
                }
                LogUtil.i("请求结果：" + url + " " + (error == null ? answer : error));
                // Copied into finals so the main-thread Runnable can capture them.
                final JSONObject result = answer;
                final String msg = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null msg is the only success signal, and result is then non-null.
                        if (msg == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // A null value drops its key too, so the server sees the parameter as absent, not
            // empty.
            if (param.getValue() != null) {
                // Puts & only between pairs, e.g. {a=1, b=null, c=x y} gives a=1&c=x+y.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and per read; a timeout ends in onFail.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setRequestProperty("Accept-Language", lang);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reads the whole answer into memory and decodes it as UTF-8, whatever charset the
            // server declares.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs even when sending or reading fails.
            connection.disconnect();
        }
    }
}
