package com.tencent.ysdk.module.bugly;

/**
 * Asked by the crash reporter for extra text and data to attach to a crash report.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
