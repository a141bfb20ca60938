package com.tencent.ysdk.module.icon;

/**
 * Runs the next icon event (the bubble) once a message window has closed.
 */
public interface IconListener {
    void onEvent();
}
