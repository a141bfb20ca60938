/*
 * Takes the sandbox offer-id response, stores its offer id and key in SandboxManager, and passes
 * the key to the pay module's callback.
 */
package com.tencent.ysdk.module.pay.impl;

import android.text.TextUtils;

import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.module.sandbox.SandboxManager;
import com.tencent.ysdk.module.sandbox.pay.MidasOfferIdResult;

class SandboxPayCallback implements ResponseCallback {

    final PayModule payModule;
    final PayModule.PayCallback callback;

    SandboxPayCallback(PayModule module, PayModule.PayCallback callback) {
        this.payModule = module;
        this.callback = callback;
    }

    /**
     * Both fields must be non-empty, or nothing is stored and the callback is silently skipped.
     * Storing first means SandboxManager already holds both values when the callback runs.
     */
    public void handleResult(MidasOfferIdResult result) {
        if (TextUtils.isEmpty(result.midasKey)
                || TextUtils.isEmpty(result.offerId)) {
            return;
        }

        SandboxManager.setOfferId(result.offerId);
        SandboxManager.setMidasKey(result.midasKey);

        if (callback != null) {
            callback.onResult(result.midasKey);
        }
    }

    /**
     * Any response that is not a MidasOfferIdResult throws ClassCastException here.
     */
    @Override
    public void onResponse(Object response) {
        handleResult((MidasOfferIdResult) response);
    }
}
