/*
 * Contract MsgBoxApi forwards to: show a MsgItem or plain text.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.msgbox.impl.MsgItem;

public interface MsgBoxView {
    void showMsgBoxItem(MsgItem messageObject);

    void showMsgBoxText(String message);
}
