package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowCommand;

/**
 * Floating window command that shows the tips bar when FloatingWindowManager runs it.
 */
class TipsViewTask extends FloatingWindowCommand {
    final MsgDispatchTask owner;

    TipsViewTask(MsgDispatchTask owner, int priority) {
        super(priority);
        this.owner = owner;
    }

    @Override
    protected void onExecute() {
        // The command may run later than its dispatch task, so it sets its own item.
        owner.presenter.currentItem = owner.item;
        owner.presenter.showTipsView();
    }
}
