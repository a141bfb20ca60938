package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.msgbox.MsgBoxView;

public class MsgBoxModule extends BaseModule implements MsgBoxView {

    public static final String TAG = "YSDK MSGBOX";

    /**
     * Only sets the module name. The message-box objects are built later, in init().
     */
    public MsgBoxModule() {
        super();
        name = "msgBox";
    }

    private MsgBoxController controller;
    private MsgBoxRelay relay;
    private MsgViewPresenter viewPresenter;

    @Override
    public void init() {
        super.init();
        // The switch defaults to enabled. When it is off, viewPresenter, relay and controller all
        // stay null.
        if (Config.isSwitchEnabled("YSDK_MSG_BOX_SWITCH", true)) {
            // Build order follows the constructor arguments: presenter, then the relay that wraps
            // it, then the controller that outputs to the relay.
            this.viewPresenter = new MsgViewPresenter();
            this.relay = new MsgBoxRelay(viewPresenter);
            this.controller = new MsgBoxController(relay);
        } else {
            Logger.debug(TAG, "MsgBox is closed");
        }
    }

    // implements from MsgBoxView

    @Override
    public void showMsgBoxItem(MsgItem msg) {
        // Hands an already built item straight to the relay, skipping JSON parsing. With the
        // switch off there is no relay, and nothing is shown.
        if (this.relay != null) {
            this.relay.deliver(msg);
        }
    }

    @Override
    public void showMsgBoxText(String text) {
        // Raw JSON goes through the controller, which parses it into a MsgItem before delivery.
        if (controller != null) {
            controller.receiveJson(text);
        }
    }

}
