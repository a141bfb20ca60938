/*
 * Runnable posted by MsgViewPresenter.deliver that shows one item according to its message type
 * and then reports the showing. Toasts are shown at once. Pop, tips and H5 items are queued as
 * floating-window commands with priority 2, and each command sets presenter.currentItem again when
 * it runs.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.floating.FloatingWindowManager;

class MsgDispatchTask implements Runnable
{
    final MsgViewPresenter presenter;
    final MsgItem item;
    MsgDispatchTask(MsgViewPresenter presenter, MsgItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            // Set for showToast, which reads currentItem during this same run; the queued commands
            // assign it again themselves.
            presenter.currentItem = item;
            String stat;
            String method;
            String pushId;
            String h5Url;

            switch (item.getMessageType()) {
                case MsgItem.MsgItemType.POP_WINDOW:

                    PopViewTask task = new PopViewTask(this, 2);
                    FloatingWindowManager.getInstance().addCommand(task);
                    stat = "YSDK_MsgBox_POP";
                    method = "showPopView";
                    pushId = item.getMessageId();
                    h5Url = item.getH5Url();

                    break;
                case MsgItem.MsgItemType.TOAST:
                    presenter.showToast();
                    stat = "YSDK_MsgBox_SHOW_TOAST";
                    method = "showToast";
                    pushId = item.getMessageId();
                    h5Url = item.getH5Url();

                    break;
                case MsgItem.MsgItemType.TIPS_VIEW:
                    TipsViewTask tipsViewTask = new TipsViewTask(this, 2);
                    FloatingWindowManager.getInstance().addCommand(tipsViewTask);
                    stat = "YSDK_MsgBox_SHOW_TIPS";
                    method = "showTipsView";
                    pushId = item.getMessageId();
                    h5Url = item.getH5Url();

                    break;
                case MsgItem.MsgItemType.WEBVIEW:
                    H5ViewTask h5ViewTask = new H5ViewTask(this, 2);
                    FloatingWindowManager.getInstance().addCommand(h5ViewTask);
                    stat = "YSDK_MsgBox_SHOW_H5";
                    method = "showH5View";
                    pushId = item.getMessageId();
                    h5Url = item.getH5Url();

                    break;
                // An item of unknown type shows nothing and sends no report.
                default:
                    return;
            }
            // The report is sent when the command is queued, not when the window appears; any
            // exception here is printed and swallowed.
            MsgBoxStat.reportPush(stat, 0, method, pushId, h5Url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
