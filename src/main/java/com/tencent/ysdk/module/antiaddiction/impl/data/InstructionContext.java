/*
 * Bundles the result, the visitor settings and the login callback into one immutable holder, so
 * all three can be passed along together; it stores the given references as they are and checks
 * none of them for null.
 */
package com.tencent.ysdk.module.antiaddiction.impl.data;

import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * An instruction being carried out at login, with the login's visitor settings and callback.
 */
public class InstructionContext {
    private final AntiAddictRet ret;
    private final InstructionConfig config;
    private final LoginAntiAddictCallBack callback;

    public InstructionContext(AntiAddictRet ret, InstructionConfig config, LoginAntiAddictCallBack callback) {
        this.ret = ret;
        this.config = config;
        this.callback = callback;
    }

    public AntiAddictRet getRet() {
        return ret;
    }

    public InstructionConfig getConfig() {
        return config;
    }

    public LoginAntiAddictCallBack getCallback() {
        return callback;
    }
}
