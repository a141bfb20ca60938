/*
 * Singleton facade for a custom message box. getInstance creates the instance once under a class
 * lock, asks ModuleManager for "msgBox" and keeps the module only if it implements MsgBoxView. The
 * two showMsgBoxObj overloads forward an item or plain text to that view. getMsgBoxVersion returns
 * a constant whether or not a module exists.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;

/**
 * 游戏盒子：自定义消息盒子（开放接口）
 *
 * @since 1.3.3
 */
@YSDKSupportVersion("1.3.3")
public class MsgBoxApi {

    private static volatile MsgBoxApi instance;
    /**
     * Set only inside getInstance; null when the module is missing or of the wrong type.
     */
    private MsgBoxView view = null;

    /**
     * Private so instances come only from getInstance.
     */
    private MsgBoxApi() {

    }

    /**
     * 单例模式，根据模块名获取module
     */
    public static MsgBoxApi getInstance() {
        if (instance == null) {
            synchronized (MsgBoxApi.class) {
                if (instance == null) {
                    final MsgBoxApi api = new MsgBoxApi();
                    final ModuleManager mm = ModuleManager.getInstance();
                    // With no ModuleManager the instance keeps a null view, and every show call is
                    // a no-op for the rest of the process.
                    if (mm != null) {
                        final BaseModule bm = mm.getModule("msgBox");
                        String msg = "MsgBoxAPI module is bad";
                        if (bm != null && bm instanceof MsgBoxView) {
                            api.view = (MsgBoxView) bm;
                            msg = "MsgBoxAPI";
                        }

                        Logger.debug("YSDK_DOCTOR", msg);
                    }
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * 获取MsgBox 模块的 版本号
     *
     * @return MsgBox 模块的版本号，例如 YSDK_MSGBOX_1
     */
    public String getMsgBoxVersion() {
        // Fixed string, independent of whether the msgBox module was found.
        return "YSDK_MSGBOX_1";
    }

    /**
     * 更新 自定义消息盒子的MsgItem
     *
     * @param messageObject item对象
     */
    public void showMsgBoxObj(MsgItem messageObject) {
        // Both overloads delegate straight to the view resolved by the first getInstance call,
        // and do nothing without one.
        if (view != null) {
            view.showMsgBoxItem(messageObject);
        }
    }

    /**
     * 打开自定义消息盒子
     *
     * @param message 消息字符串
     */
    public void showMsgBoxObj(String message) {
        // Text overload: sends the raw string rather than a MsgItem.
        if (view != null) {
            view.showMsgBoxText(message);
        }
    }


}
