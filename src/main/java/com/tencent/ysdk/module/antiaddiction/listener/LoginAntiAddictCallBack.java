package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * How the anti-addiction rules end a login that they held back.
 */
public interface LoginAntiAddictCallBack {
    /**
     * The user must register a real name first; the login fails.
     */
    void onRegisterRealName();

    /**
     * The user goes on as a visitor; the login succeeds.
     */
    void onVisitorLogin();

    /**
     * An instruction was shown; the login goes on as it stands.
     */
    void onExecuteInstruction(AntiAddictRet ret);

    /**
     * The login is to be repeated as a visitor login with this visitor switch.
     */
    void onRequestLogin(int requestType);
}
