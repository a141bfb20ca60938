/*
 * Completion callback for the web engine start in TbsInitTask; when the view layer finishes,
 * whether it succeeded or not, it lets H5ViewFactory build its views.
 */
package com.tencent.ysdk.framework;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.framework.web.browser.H5ViewFactory;
import com.tencent.ysdk.libware.log.Logger;

class TbsPreInitListener implements QbSdk.PreInitCallback {
    final TbsInitTask task;

    TbsPreInitListener(TbsInitTask task) {
        this.task = task;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean success) {
        Logger.info("YSDK_DOCTOR", "TBS X% init end");
        H5ViewFactory.initView();
    }
}
