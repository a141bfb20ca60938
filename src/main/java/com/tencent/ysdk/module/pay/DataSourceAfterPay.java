/*
 * Listens for the local after-pay broadcast and, for each one, requests pay-related push messages
 * for the logged-in user, then shows them. The constructor registers the receiver at once and
 * creates a handler on the looper YsdkCore returns. onReceive sends a MsgPushRequest. Its callback
 * reports the raw reply; on success it also replaces msgItems and posts message 4 to the handler.
 * The handler then passes every stored item to the message box listener on that looper, so
 * msgItems is written by the callback and read by the handler.
 */
package com.tencent.ysdk.module.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxController;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;
import com.tencent.ysdk.module.msgbox.impl.push.MsgPushRequest;
import com.tencent.ysdk.module.msgbox.impl.push.MsgPushRequest.MsgScene;
import com.tencent.ysdk.module.msgbox.impl.push.MsgResponse;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.StatConstants.StatLevel;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.support.content.broadcast.LocalBroadcast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DataSourceAfterPay extends BroadcastReceiver {
    /**
     * On each successful reply the whole map is replaced, not merged, so items from an earlier pay
     * event are dropped.
     */
    HashMap msgItems = new HashMap();
    Handler handler = null;
    private MsgBoxController msgBox;

    public DataSourceAfterPay(MsgBoxController msgBoxController) {
        this.msgBox = msgBoxController;
        Looper mainLooper = YsdkCore.getInstance().getLooper(0);
        this.handler = new PushHandler(mainLooper);
        // Registration happens during construction, so the instance receives broadcasts as soon as
        // it exists.
        this.registerAfterPayReceiver();
    }

    /**
     * Reports the reply's raw JSON under msg_push_json together with the current login record. The
     * callback calls this before checking ret, so failed replies are reported too.
     */
    final void reportPushResponse(MsgResponse response) {
        String rawJson = response.getRawJson();
        Map params = new HashMap();
        params.put("msg_push_json", rawJson);
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent("YSDK_MSG_PUSH_RESPONSE", loginRet.ret, "", loginRet.platform, loginRet.open_id, params, System.currentTimeMillis(), true, StatLevel.Default, "");
    }

    protected void registerAfterPayReceiver() {
        Logger.debug("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
        IntentFilter filter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        LocalBroadcast.getInstance(YsdkCore.getInstance().getContext()).registerReceiver(this, filter);
    }

    /**
     * Items are delivered in HashMap iteration order, which is unspecified; an empty map delivers
     * nothing.
     */
    public void showAll() {
        Iterator iterator = this.msgItems.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            MsgItem msgItem = (MsgItem) entry.getValue();
            this.msgBox.listener.deliver(msgItem);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        // For a guest the pay token is sent in place of the access token.
        String token = ePlatform.Guest.val() == loginRet.platform ? loginRet.getPayToken() : loginRet.getAccessToken();
        MsgScene scene = MsgScene.afterpay;
        String payScene = intent.getStringExtra("pay_scene");
        // Only the exact pay_scene value afterPayFailed switches the scene. Any other value, or
        // none, keeps afterpay.
        if (!TextUtils.isEmpty(payScene) && payScene.equals("afterPayFailed")) {
            scene = MsgScene.afterpayFailed;
        }

        // getStringExtra returns null when pay_errorcode is absent, so the request then carries a
        // null error code.
        String payErrorCode = intent.getStringExtra("pay_errorcode");
        // msg_list is sent empty. The callback holds this receiver so that the reply can update
        // msgItems and reach the handler.
        MsgPushRequest msgRequest = new MsgPushRequest(scene, ePlatform.getEnum(loginRet.platform), loginRet.open_id, token, "", new MsgResponseCallback(this));
        msgRequest.setPayErrorCode(payErrorCode);
        RequestManager.getInstance().sendRequest(msgRequest);
    }

    private class PushHandler extends Handler {
        public PushHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 4, which MsgResponseCallback sends after a reply with ret 0, triggers
            // display; other codes are ignored.
            if (msg.what == 4) {
                DataSourceAfterPay.this.showAll();
            }

        }
    }
}
