package com.tencent.ysdk.framework.network;

/**
 * Receives a parsed response, success or failure alike, on the request's worker thread.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);
}
