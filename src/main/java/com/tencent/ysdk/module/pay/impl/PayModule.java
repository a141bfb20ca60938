/*
 * Each entry point packs its arguments into a Bundle and takes one of two paths: startBilling, or
 * sandboxPay, which only recharge uses and only when the sandbox is enabled. Both paths, and a
 * refusal when pay is closed, end in notifyPayResult, the one place where the listener is called
 * and the broadcast sent. The pay switch and its message are written by showMsgItem and read by
 * startBilling on every pay, so a push takes effect on the next pay. Sandbox pay registers its
 * listener with SandboxPayManager before any request, because its result arrives later by pipe.
 */
package com.tencent.ysdk.module.pay.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.crypto.HashUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.msgbox.MsgBoxApi;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayInterface;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.sandbox.SandboxManager;
import com.tencent.ysdk.module.sandbox.SandboxPayManager;
import com.tencent.ysdk.module.sandbox.pay.MidasOfferIdRequest;
import com.tencent.ysdk.module.sandbox.pay.PayInfoEncodeRequest;
import com.tencent.ysdk.module.sandbox.pay.PayInfoEncodeResult;
import com.tencent.ysdk.module.sandbox.pipe.PipeConnection;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.support.content.broadcast.LocalBroadcast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "pay" module. A pay starts the billing activity with the login's ids and answers the
 * listener on the main looper with what billing sends back; in the app store's sandbox it goes
 * through the YSDK server and the host's pipe instead. After each result the after-pay local
 * broadcast goes out.
 */
public class PayModule extends BaseModule implements PayInterface {
    private static final String TAG = "YSDK_PAY";
    /**
     * Started by class name inside the game's own package, so the game's manifest must declare
     * this activity.
     */
    private static final String BILLING_ACTIVITY = "com.tencent.midas.proxyactivity.APMidasPayProxyActivity";
    /** Pipe event that hands a pay to the sandbox host; its result comes back as event 302. */
    private static final int EVENT_SANDBOX_PAY = 301;

    /** Set false by the login push when pay is closed; the pushed item tells the user why. */
    private volatile boolean payEnabled = true;
    /**
     * Read only when pay is refused. It may be null, in which case the refusal carries no text and
     * shows nothing.
     */
    private volatile MsgItem payMsgItem;

    /** Answer of the sandbox offer id request: the Midas key, stored in SandboxManager. */
    interface PayCallback {
        void onResult(String midasKey);
    }

    public PayModule() {
        this.name = "pay";
    }

    @Override
    protected void selfCheck() {
        PayEnvironmentChecker.checkPayActivities();
        PayEnvironmentChecker.checkRequiredPermissions();
    }

    /**
     * saveValue is the amount of game currency to buy.
     */
    @Override
    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] vMetaData, String extraInfo, PayListener listener) {
        Bundle request = new Bundle();
        request.putString("zoneId", zoneId);
        request.putString("saveValue", saveValue);
        request.putBoolean("isCanChange", isCanChange);
        // The game's metadata travels as appResData. ysdkExt is read back by startBilling for the
        // result and the log.
        request.putByteArray("appResData", vMetaData);
        request.putString("ysdkExt", extraInfo);
        // Only recharge can take the sandbox path; bugGoods and buyGoods always start the billing
        // activity.
        if (SandboxManager.isSandboxEnabled()) {
            sandboxPay(request, listener);
        } else {
            // Uses the core's offer id, whereas buyGoods takes the caller's.
            startBilling(YsdkCore.getInstance().getOfferId(), request, listener);
        }
    }

    @Override
    public void bugGoods(String zoneId, String productId, boolean isCanChange, byte[] vMetaData, String extraInfo, PayListener listener) {
        Bundle request = new Bundle();
        request.putString("zoneId", zoneId);
        request.putString("productId", productId);
        request.putBoolean("isCanChange", isCanChange);
        request.putByteArray("appResData", vMetaData);
        request.putString("ysdkExt", extraInfo);
        startBilling(YsdkCore.getInstance().getOfferId(), request, listener);
    }

    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener payListener) {
        buyGoods(para.offerId, para.goods, para.shopId, para.metaData, para.isCanChange, para.sessionId, para.sessionType, payListener);
    }

    @Override
    public void buyGoods(String offerId, PayItem goods, String shopId, byte[] vMetaData, boolean isCanChange, String sessionId, String sessionType, PayListener listener) {
        Bundle request = new Bundle();
        // buyGoods always passes true, so the goods' own number is kept: id "gem", price 10 and
        // number 3 give "gem*10*3". No ysdkExt is put here, so the result's ysdkExtInfo is "".
        request.putString("productId", getPayProductId(true, goods, shopId, ""));
        request.putBoolean("isCanChange", isCanChange);
        request.putByteArray("appResData", vMetaData);
        request.putString("sessionId", sessionId);
        request.putString("sessionType", sessionType);
        startBilling(offerId, request, listener);
    }

    /**
     * "id*unitPrice*num"; the number is 1 without withSaveNum.
     */
    @Override
    public String getPayProductId(boolean withSaveNum, PayItem goods, String shopId, String shopName) {
        return goods.id + "*" + goods.unitPrice + "*" + (withSaveNum ? goods.num : 1);
    }

    @Override
    public void setEnv(String env) {
        Logger.info(TAG, "pay env: " + env);
    }

    @Override
    public void setLogEnable(boolean enable) {
        Logger.info(TAG, "pay log enabled: " + enable);
    }

    @Override
    public void showMsgItem(boolean show, MsgItem msgItem) {
        // show false closes pay for every later startBilling call until this is called again with
        // true.
        this.payEnabled = show;
        this.payMsgItem = msgItem;
    }

    /**
     * Starts the billing activity with the login's ids; its answer comes back through the
     * ResultReceiver on the main looper.
     */
    private void startBilling(String offerId, Bundle request, final PayListener listener) {
        final UserLoginRet login = UserApi.getInstance().getLoginRecord();
        // Read before the switch check, so a refused pay still carries the game's ysdkExt back.
        final String ysdkExt = request.getString("ysdkExt", "");
        if (!payEnabled) {
            refuse(login, ysdkExt, listener);
            return;
        }
        request.putString("offerId", offerId);
        request.putString("openId", login.open_id);
        // openKey is the pay token, not the access token. The login record is read on each pay.
        request.putString("openKey", login.getPayToken());
        request.putString("pf", login.pf);
        request.putString("pfKey", login.pf_key);
        // onReceiveResult runs on looper 0, and notifyPayResult then posts again to the same
        // looper. The listener therefore runs in a later message.
        request.putParcelable("result", new ResultReceiver(new Handler(YsdkCore.getInstance().getLooper(0))) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle answer) {
                PayRet ret = new PayRet();
                // Keys that billing leaves out keep the fresh PayRet's values, so an answer
                // without "ret" is reported as failed with flag -1.
                ret.ret = answer.getInt("ret", ret.ret);
                ret.flag = answer.getInt("flag", ret.flag);
                ret.payState = answer.getInt("payState", ret.payState);
                ret.msg = answer.getString("msg", "");
                ret.platform = login.platform;
                ret.ysdkExtInfo = ysdkExt;
                notifyPayResult(ret, listener);
            }
        });
        // recharge logs saveValue. buyGoods and bugGoods have none, so productId is logged
        // instead.
        Logger.info(TAG, "billing: " + request.getString("saveValue", request.getString("productId")) + " for " + ysdkExt);
        Activity activity = YsdkCore.getInstance().getActivity();
        activity.startActivity(new Intent().setClassName(activity, BILLING_ACTIVITY).putExtras(request));
    }

    /**
     * Pay is closed: the pushed message is shown and the pay fails with its text.
     */
    private void refuse(UserLoginRet login, String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        ret.platform = login.platform;
        ret.ysdkExtInfo = ysdkExt;
        // With no pushed item, msg keeps its default and no box is shown.
        if (payMsgItem != null) {
            ret.msg = payMsgItem.getText();
            MsgBoxApi.getInstance().showMsgBoxObj(payMsgItem);
        }
        // The fresh PayRet keeps ret 1 and flag -1, so the broadcast says afterPayFailed with
        // error code "-1".
        notifyPayResult(ret, listener);
    }

    /**
     * Sandbox: the offer id and Midas key come from the YSDK server, which then signs the pay
     * info; the host pays it and answers by pipe event 302 to SandboxPayManager.
     */
    private void sandboxPay(final Bundle request, final PayListener listener) {
        final UserLoginRet login = UserApi.getInstance().getLoginRecord();
        // Registered before any request so the host's later pipe answer finds it. The wrapper
        // routes that answer through notifyPayResult like every other path.
        SandboxPayManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                notifyPayResult(ret, listener);
            }
        });
        // Step one is the offer id request; its answer reaches onResult as the Midas key.
        RequestManager.getInstance().sendRequest(new MidasOfferIdRequest(new SandboxPayCallback(this, new PayCallback() {
            @Override
            public void onResult(String midasKey) {
                JSONObject payInfo = new JSONObject();
                try {
                    payInfo.put("offerid", SandboxManager.getOfferId());
                    payInfo.put("openid", login.open_id);
                    payInfo.put("platform", login.platform);
                    payInfo.put("zoneId", request.getString("zoneId"));
                    payInfo.put("saveValue", request.getString("saveValue"));
                    payInfo.put("ysdkExt", request.getString("ysdkExt"));
                    payInfo.put("sessionId", SandboxManager.getSessionId());
                    payInfo.put("sessionType", SandboxManager.getSessionType());
                    // The MD5 covers offer id, open id, saveValue, ysdkExt and the Midas key
                    // joined in that order with no separator. Changing the order or any field
                    // gives a different sign.
                    payInfo.put("sign", HashUtils.md5(SandboxManager.getOfferId() + login.open_id
                            + request.getString("saveValue") + request.getString("ysdkExt") + midasKey));
                } catch (JSONException e) {
                    // On a JSON error the log is written and the partly filled payInfo is still
                    // sent.
                    Logger.error(TAG, e);
                }
                // Step two: the server encodes the pay info, and only a result without error and
                // with a verify message goes on to the host.
                RequestManager.getInstance().sendRequest(new PayInfoEncodeRequest(payInfo.toString(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        PayInfoEncodeResult result = (PayInfoEncodeResult) response;
                        if (result.hasError() || result.payInfoVerifyMsg == null) {
                            PayRet ret = new PayRet();
                            // The result's code is preferred: code 0 with flag 5 gives 5, and code
                            // 7 gives 7.
                            ret.flag = result.code != 0 ? result.code : result.flag;
                            ret.msg = result.msg;
                            ret.platform = login.platform;
                            ret.ysdkExtInfo = request.getString("ysdkExt");
                            // No event is sent for this pay, so the listener registered above is
                            // cleared and the failure is reported directly.
                            SandboxPayManager.getInstance().setPayListener(null);
                            notifyPayResult(ret, listener);
                            return;
                        }
                        Map<String, String> event = new HashMap<String, String>();
                        event.put("payInfo", result.payInfoVerifyMsg);
                        event.put("packageName", SandboxManager.getSandboxPackageName());
                        // Step three: the host pays, and its answer comes back as event 302.
                        PipeConnection.getInstance().sendEvent(EVENT_SANDBOX_PAY, event);
                    }
                }));
            }
        })));
    }

    /**
     * Hands the result to the listener on the main looper, then sends the after-pay broadcast;
     * its error code is the pay state of a call that went through, else the flag.
     */
    private void notifyPayResult(final PayRet ret, final PayListener listener) {
        Logger.info(TAG, "pay result: " + ret);
        // Always posts, even when already on looper 0, so the listener never runs inside the
        // caller's own stack.
        new Handler(YsdkCore.getInstance().getLooper(0)).post(new Runnable() {
            @Override
            public void run() {
                // A null listener skips only the callback; the broadcast still goes out.
                if (listener != null) {
                    listener.OnPayNotify(ret);
                }
                Intent intent = new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
                // Only a call that went through and paid counts: ret 0 with payState 0 gives
                // afterPay, while ret 0 with payState 1 gives afterPayFailed.
                intent.putExtra("pay_scene", ret.ret == 0 && ret.payState == 0 ? "afterPay" : "afterPayFailed");
                // For example, ret 0 with payState 2 sends "2", and ret 1 with flag 4001 sends
                // "4001".
                intent.putExtra("pay_errorcode", String.valueOf(ret.ret == 0 ? ret.payState : ret.flag));
                LocalBroadcast.getInstance(YsdkCore.getInstance().getContext()).sendBroadcast(intent);
            }
        });
    }
}
