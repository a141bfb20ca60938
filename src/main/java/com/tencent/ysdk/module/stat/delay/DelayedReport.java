/*
 * Wraps a Runnable so a report can be built now and sent later; execute logs and runs it, and
 * skips a null task.
 */
package com.tencent.ysdk.module.stat.delay;

import androidx.annotation.NonNull;

import com.tencent.ysdk.libware.log.Logger;

public class DelayedReport {

    private Runnable task;

    public DelayedReport(@NonNull Runnable task) {
        this.task = task;
    }

    public void execute() {
        if (task != null) {
            Logger.debug("YSDK.DelayReport", "report execute");
            task.run();
        }
    }
}
