package com.tencent.ysdk.module.msgbox.impl;

/**
 * MsgBoxRelay 把控制器MsgBoxController投递的消息转给Presenter。
 * give a callback for Controller to deliver a MsgItem
 * From:  MsgBoxController
 * To: MsgViewPresenter
 */
public class MsgBoxRelay implements MsgBoxContract.ReadyListener,
        MsgBoxController.MsgItemListener {

    private MsgBoxContract.MsgItemSink sink;

    /**
     * Registers with the sink at once. MsgViewPresenter.onComplete calls apply() during this
     * constructor.
     */
    public MsgBoxRelay (MsgBoxContract.MsgItemSink sink) {
        this.sink = sink;
        sink.onComplete(this);
    }

    @Override
    public void apply() {
        // Reserved
    }

    @Override
    public void deliver(MsgItem msg) {
        // Pure pass-through. Filtering and de-duplication happen before this, in MsgBoxController.
        sink.deliver(msg);
    }

}
