package com.tencent.ysdk.framework.settings;

/**
 * Receives one typed result when an asynchronous step completes.
 */
public interface Callback<T> {

    void onComplete(T result);
}
