/*
 * Sits between the share senders and the game: every result is reported first, then forwarded to
 * module.userCallback when it is not null.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.module.share.ShareCallBack;

/**
 * Reports each share result and passes it on to the game's callback, if one is set.
 */
class ShareDispatchCallback implements ShareCallBack {
    private final ShareModule module;

    ShareDispatchCallback(ShareModule module) {
        this.module = module;
    }

    @Override
    public void onSuccess(ShareRet ret) {
        // Success is always reported with code 0 and an empty message, whatever ret holds.
        module.reportShare(0, "0", "", "success");
        if (module.userCallback != null) {
            module.userCallback.onSuccess(ret);
        }
    }

    @Override
    public void onError(ShareRet ret) {
        // The same retCode goes out as the report's number and, as text, as its error code.
        module.reportShare(ret.retCode, String.valueOf(ret.retCode), ret.retMsg, "error");
        if (module.userCallback != null) {
            module.userCallback.onError(ret);
        }
    }

    @Override
    public void onCancel(ShareRet ret) {
        module.reportShare(ret.retCode, String.valueOf(ret.retCode), ret.retMsg, "cancel");
        if (module.userCallback != null) {
            module.userCallback.onCancel(ret);
        }
    }
}
