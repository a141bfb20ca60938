/*
 * Starts the QbSdk web engine on the task dispatcher after initSdk. Settings are applied first,
 * then the environment is set up against the current activity, and TbsPreInitListener receives the
 * completion callback.
 */
package com.tencent.ysdk.framework;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.libware.log.Logger;

import java.util.HashMap;

class TbsInitTask implements Runnable {
    final YsdkCore framework;

    TbsInitTask(YsdkCore framework) {
        this.framework = framework;
    }

    @Override
    public void run() {
        try {
            // 设置TBS初始化设置
            HashMap map = new HashMap();
            //设置使用独立的ClassLoader
            map.put("use_private_classloader", true);
            QbSdk.initTbsSettings(map);
            // 初始化加载

            QbSdk.initX5Environment(
                    YsdkCore.getInstance().getActivity(),
                    new TbsPreInitListener(this));
            Logger.info("YSDK_DOCTOR", "TBS X5 init");
        } catch (Exception e) {
            // The exception is logged and dropped; if it happens before the environment call, the
            // listener is never registered and H5ViewFactory.initView is not reached.
            Logger.error("TBS init err");
        }
    }
}
