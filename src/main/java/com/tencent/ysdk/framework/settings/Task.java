/*
 * Single-method contract for a step that runs when apply is called.
 */
package com.tencent.ysdk.framework.settings;

public interface Task {
    void apply();
}
