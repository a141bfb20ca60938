/*
 * Interfaces joining the relay and the presenter: the presenter takes items through deliver, and
 * it receives the relay as its ready callback.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.settings.Callback;
import com.tencent.ysdk.framework.settings.Task;

/**
 * Mvp 协议类 按功能分组
 */

public class MsgBoxContract {

    /**
     * 向Presenter投递MsgItem的接口
     * */
    interface MsgItemSink extends Callback<ReadyListener> {
        void deliver(MsgItem item);
    }

    /**
     * Relay全准备好后 通知下游的监听
     * */
    interface ReadyListener extends Task {
    }

}
