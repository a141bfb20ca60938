package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowCommand;

/**
 * Floating window command that opens the H5 page when FloatingWindowManager runs it.
 */
class H5ViewTask extends FloatingWindowCommand  {
    final MsgDispatchTask owner;

    H5ViewTask(MsgDispatchTask owner, int priority) {
        super(priority);
        this.owner = owner;
    }

    @Override
    protected void onExecute() {
        owner.presenter.showH5View();
    }
}
