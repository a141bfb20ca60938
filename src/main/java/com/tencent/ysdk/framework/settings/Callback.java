package com.tencent.ysdk.framework.settings;

/**
 * The result arrives untyped as Object, so receivers must know its actual type.
 */
public interface Callback {

    void onComplete(Object result);
}
