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
        // The command may run later than its dispatch task, so it sets its own item.
        owner.presenter.currentItem = owner.item;
        owner.presenter.showH5View();
    }
}
