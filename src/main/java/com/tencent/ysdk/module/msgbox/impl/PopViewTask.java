package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowCommand;

/**
 * Floating window command that shows the pop view when FloatingWindowManager runs it.
 */
class PopViewTask extends FloatingWindowCommand {
    final MsgDispatchTask owner;

    PopViewTask(MsgDispatchTask owner, int priority) {
        super(priority);
        this.owner = owner;
    }

    @Override
    protected void onExecute() {
        // The command may run later than its dispatch task, so it sets its own item.
        owner.presenter.currentItem = owner.item;
        owner.presenter.showPopView();
    }
}
