/*
 * Turns message data from two sources into MsgItem objects and hands them to the listener given at
 * construction. JSON passed to receiveJson is parsed by PushParser on the caller's thread, then
 * shown through message 3 on the looper-0 handler. A successful login schedules message 1 on the
 * looper-1 handler, which asks the server for login messages and sends the ids of items already
 * used up. MsgResponseCallback stores the reply in pendingMsgs and sends message 2. showPending
 * then updates the show counts, delivers each item and saves the record for that openid. The
 * pendingItem and pendingMsgs fields carry items from one thread to the other.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.msgbox.impl.push.MsgPushRequest;
import com.tencent.ysdk.module.msgbox.impl.push.MsgResponse;
import com.tencent.ysdk.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.StatConstants.StatLevel;
import com.tencent.ysdk.module.user.InnerLoginListener;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主体逻辑包括
 * 1. Push消息，登录消息获取，去重
 * 2. 登录监听
 * 3. DataSourceAfterPay回调定义
 * 功能上，类似这样：
 * DataSourceAfterPay  -| 登录监听 -| -> 原始数据转为MsgItem -> 消息过滤 -> 消息投递 -|<-> 消息HashMap
 */

public class MsgBoxController {

    public interface MsgItemListener {
        void deliver(MsgItem msg);
    }

    // 投递消息的Handler
    Handler mainHandler = null;
    private Handler loginHandler = null;

    // 消息输出的接口
    public MsgItemListener listener;

    // 以OpenId为key的消息状态数据 负责消息过滤
    private MsgLoginListener loginListener;

    // MsgBoxDataSource
    private PushParser pushReceiver;
    private DataSourceAfterPay payDataSource;

    /**
     * Builds both handlers, registers the login listener with UserApi through its constructor, and
     * creates the pay data source bound to this controller. The listener must not be null, as
     * every delivery path calls it without a check.
     */
    MsgBoxController(MsgItemListener listener) {
        this.listener = listener;

        mainHandler = new MainHandler(YsdkCore.getInstance().getLooper(0));
        loginHandler = new LoginHandler(YsdkCore.getInstance().getLooper(1));

        loginListener = new MsgLoginListener();

        pushReceiver = new PushParser();
        payDataSource = new DataSourceAfterPay(this);
    }


    //region JSON_Splitter

    private int optIntOrDefault(JSONObject jsonObject, String key, int defaultInt) {
        // A null object yields the default for every key, so parseMsgItem given null still builds
        // an item made only of defaults.
        if (jsonObject == null){
            return defaultInt;
        }

        // has() is checked first, so a missing key returns the caller's default; a present value
        // that is not a number still goes through optInt and yields 0.
        return jsonObject.has(key) ? jsonObject.optInt(key) : defaultInt;
    }

    private long optLongOrDefault(JSONObject jsonObject, String key, long defaultLong){
        if (jsonObject == null){
            return defaultLong;
        }

        return jsonObject.has(key) ? jsonObject.optLong(key) : defaultLong;
    }
    private String optStringOrDefault(JSONObject jsonObject, String key, String defaultString) {
        if (jsonObject == null){
            return defaultString;
        }

        return jsonObject.has(key) ? jsonObject.optString(key) : defaultString;
    }
    // 构建消息结构
    MsgItem parseMsgItem(JSONObject jsonObject) {
        // Missing string keys become empty strings and missing numbers become 0, so no field set
        // here is left null. For example, {"message_type":3,"text":"hi"} gives a toast item with
        // empty urls, end_time 0 and show_frequency 0. showAfterSec, duration and msgAction are
        // not read from the JSON.
        MsgItem item = new MsgItem();
        item.setBgPicUrl(optStringOrDefault(jsonObject, "bg_pic_url", ""));
        item.setH5Url(optStringOrDefault(jsonObject, "h5_url", ""));
        item.setMessageId(optStringOrDefault(jsonObject, "message_id", ""));
        item.setMessageType(optIntOrDefault(jsonObject, "message_type", 0));
        item.setPushButtonText(optStringOrDefault(jsonObject, "push_button_text", ""));
        item.setPushButtonUrl(optStringOrDefault(jsonObject, "push_button_url", ""));
        item.setShowDelaySec(optIntOrDefault(jsonObject, "show_delay_sec", 0));
        item.setShowFrequency(optIntOrDefault(jsonObject, "show_frequency", 0));
        item.setEndTime(optLongOrDefault(jsonObject, "end_time", 0L));
        item.setShowType(optIntOrDefault(jsonObject, "show_type", 0));
        item.setText(optStringOrDefault(jsonObject, "text", ""));
        item.setTitle(optStringOrDefault(jsonObject, "title", ""));
        item.setBussinessId(optStringOrDefault(jsonObject, "bussiness_id", ""));
        return item;
    }
    //endregion

    class PushParser {
        /**
         * Holds only the latest parsed item until the looper-0 handler runs message 3; a second
         * push parsed before then replaces the first one.
         */
        private MsgItem pendingItem;

        public void parsePush(String jsonString) throws JSONException {
            JSONObject jsonObject = new JSONObject(jsonString);
            pendingItem = parseMsgItem(jsonObject);
            // Delivery moves to the looper-0 handler, where showPendingItem hands the item on and
            // clears the field.
            mainHandler.sendEmptyMessage(3);
        }

        public void showPendingItem() {
            if (null != pendingItem) {
                listener.deliver(pendingItem);
                pendingItem = null;
            }
        }
    }
    // DataSource's Entry
    public void receiveJson(String content) {
        // A malformed string is logged and dropped; parsePush throws before pendingItem or the
        // handler queue changes.
        try {
            pushReceiver.parsePush(content);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("MsgBox Data Source get Bad Json String");
        }
    }



    /**
     * Login-driven part: fetches messages after a login and keeps show records for each openid,
     * which are used to filter items and count showings.
     */
    class MsgLoginListener implements InnerLoginListener {
        // 已显示的消息
        private HashMap shownMsgs;
        // 待显示的消息
        HashMap pendingMsgs;
        // 上次请求消息时的openid
        private String lastOpenId = null;

        public MsgLoginListener() {
            // Registers itself with UserApi as soon as it is created, so login notifications reach
            // it from construction on.
            UserApi.setUserInnerLoginListener(this);
        }

        // 回调中需要外部控制器的Handler
        MsgBoxController getController() {
            return MsgBoxController.this;
        }

        /**
         * Reports the raw response JSON as an event; ret, platform and openid come from the
         * current login record, not from the response.
         */
        final void reportPushResponse(MsgResponse response) {
            String json = response.getRawJson();
            Map params = new HashMap();
            params.put("msg_push_json", json);
            UserLoginRet lastLogin = UserApi.getInstance().getLoginRecord();
            StatReporter.reportEvent("YSDK_MSG_PUSH_RESPONSE", lastLogin.ret, "", lastLogin.platform,
                    lastLogin.open_id, params, System.currentTimeMillis(), true,
                    StatLevel.Default, "");
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            if (loginRet == null) { return;}

            // Only a login with ret 0 and flag 0, of login type 0 or 1, can trigger a request; a
            // failed login is logged.
            if (loginRet.ret == 0 && loginRet.flag == 0) {

                if (loginRet.getLoginType() == 0
                        || 1 == loginRet.getLoginType()) {
                    // 如果多次登录的openid不相同，则延迟一下再请求，防止多次调用
                    if (lastOpenId == null || !loginRet.open_id.equals(lastOpenId)) {
                        // The request runs 3000 ms later on the looper-1 handler. lastOpenId is
                        // updated now, so a repeat notice for the same openid schedules nothing,
                        // even before the request runs, while a switch to another openid schedules
                        // a new one.
                        loginHandler.sendEmptyMessageDelayed(1, 3000);
                        lastOpenId = loginRet.open_id;
                    }
                } else {
                    // 其他登录方式暂不处理
                    loginRet.getLoginType();
                }
            } else {
                // 登录失败暂时不提示
                Logger.error(MsgBoxModule.TAG, "MsgBox login Fail");
            }
        }

        public void requestMsgs() {
            UserLoginRet lastLogin = UserApi.getInstance().getLoginRecord();
            // Records are stored under the module tag plus the openid, so each account keeps its
            // own counts.
            String key = MsgBoxModule.TAG + lastLogin.open_id;
            shownMsgs = (HashMap) ObjectStorage.getObject(key);
            StringBuilder showId = new StringBuilder(); // for show_id
            if (shownMsgs == null) {
                shownMsgs = new HashMap();
            }
            // Expired items, whose endTime is not after the current Unix second, are removed. Live
            // items with no showings left have their ids joined with "_". For example, live A and
            // D at frequency 0, live B at 2 and expired C give "A_D_", which is trimmed below to
            // "A_D".
            Iterator iterator = shownMsgs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                MsgItem value = (MsgItem) entry.getValue();
                // 过期的msg清除调
                if (value.getEndTime() > System.currentTimeMillis() / 1000) {
                    if (value.getShowFrequency() <= 0) {
                        showId.append(value.getMessageId()).append("_");
                    }
                } else {
                    // This changes only the in-memory map; the pruned map is written back when
                    // showPending saves it.
                    iterator.remove();
                }
            }

            // Drops the trailing separator; with no eligible ids the string stays empty and this
            // check skips it.
            if (showId.toString().endsWith("_")) {
                showId.deleteCharAt(showId.lastIndexOf("_"));
            }
            // platform为7时取 PayToken
            String accessToken = ePlatform.Guest.val() == lastLogin.platform ? lastLogin.getPayToken() : lastLogin.getAccessToken();
            // Sends the login scene, the account's platform, its openid, the chosen token and the
            // joined ids; the answer arrives in a MsgResponseCallback bound to this listener.
            MsgPushRequest msgPushRequest = new MsgPushRequest(MsgPushRequest.MsgScene.login, ePlatform.getEnum(lastLogin.platform), lastLogin.open_id, accessToken, showId.toString(), new MsgResponseCallback(this));

            RequestManager.getInstance().sendRequest(msgPushRequest);
        }


        /**
         * 展示消息
         */
        public void showPending() {
            // Runs on the looper-0 handler, after the response callback has filled pendingMsgs and
            // requestMsgs has loaded shownMsgs.
            Iterator iterator = pendingMsgs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                MsgItem value = (MsgItem) entry.getValue();
                // The count comes from the stored copy when the id was seen before, so the
                // server's value applies only the first time. For example, a stored 1 becomes 0,
                // while a new item sent with 3 becomes 2. The item with the lowered count then
                // replaces the stored one and is delivered.
                int freq = shownMsgs.containsKey(key) ? ((MsgItem) shownMsgs.get(key)).getShowFrequency() : value.getShowFrequency();
                freq--;
                value.setShowFrequency(freq);
                shownMsgs.put(key, value);
                listener.deliver(value);
            }
            // 本地存储
            String innerKey = MsgBoxModule.TAG + UserApi.getInstance().getLoginRecord().open_id;

            // Saves the whole record, including the pruning done in requestMsgs, under the current
            // login's openid.
            ObjectStorage.putObject(innerKey, shownMsgs);
        }
    }

    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 2 comes from MsgResponseCallback after a login response; message 3 comes
            // from PushParser after a push is parsed.
            switch (msg.what) {
                case 2:
                    loginListener.showPending();
                    break;
                case 3:
                    pushReceiver.showPendingItem();
                    break;
                default:
                    break;
            }
        }
    }

    private class LoginHandler extends Handler {

        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent, with a delay, by OnLoginNotify.
            switch (msg.what) {
                case 1:
                    loginListener.requestMsgs();
                    break;
                default:
                    break;
            }
        }
    }
}
