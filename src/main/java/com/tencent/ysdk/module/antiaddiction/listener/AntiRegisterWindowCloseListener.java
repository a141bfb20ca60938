package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Told when the real-name register window of a visitor login has closed.
 */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
