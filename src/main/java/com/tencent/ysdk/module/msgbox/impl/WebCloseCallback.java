/*
 * Listener for an H5 page that runs the BubbleShowCommand of the item's clone once the page is
 * closed.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.module.icon.impl.bubble.BubbleShowCommand;

class WebCloseCallback implements H5View.H5ViewListener {
    final MsgViewPresenter presenter;
    final BubbleShowCommand command;
    WebCloseCallback(MsgViewPresenter presenter, BubbleShowCommand command) {
        this.presenter = presenter;
        this.command = command;
    }

    @Override
    public void onClose() {
        command.onEvent();
    }
}
