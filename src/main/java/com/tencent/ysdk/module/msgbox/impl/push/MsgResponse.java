/*
 * Parses the server's message-push reply into message items and pay settings. parseBody keeps the
 * raw JSON text and lets the base class read the common fields. Only when ret is 0 does it parse
 * the data array into msgItems and the pay_data object into payEnabled and payMsgItem. Every
 * message object, whether from the list or from pay_data, goes through the same field-by-field
 * mapping, with defaults for missing keys. A parse failure is logged and leaves the fields at
 * their initial values: an empty map, payEnabled true and payMsgItem null.
 */
package com.tencent.ysdk.module.msgbox.impl.push;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.msgbox.impl.MsgItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgResponse extends BaseResponse {
    /**
     * Keyed by message id. A later item with the same id replaces an earlier one, and items
     * lacking message_id all share one key.
     */
    public HashMap msgItems = new HashMap();
    /**
     * Stays true unless pay_data parses. In that case only a pay_enable equal to the string 1
     * keeps it true; a missing pay_enable reads as 0 and disables pay.
     */
    public boolean payEnabled = true;
    public MsgItem payMsgItem = null;
    private String rawJson = "";

    /**
     * Each missing key falls back to an empty string or zero, and duration is read from
     * duration_time. A close action is attached only when action_after_close is a JSON object;
     * type and text are then copied only if present, so an empty object still yields an action
     * with default fields.
     */
    private MsgItem parseMsgItem(JSONObject msgInfoObj) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(msgInfoObj.optString("bg_pic_url", ""));
        msgItem.setH5Url(msgInfoObj.optString("h5_url", ""));
        msgItem.setMessageId(msgInfoObj.optString("message_id", ""));
        msgItem.setMessageType(msgInfoObj.optInt("message_type", 0));
        msgItem.setPushButtonText(msgInfoObj.optString("push_button_text", ""));
        msgItem.setPushButtonUrl(msgInfoObj.optString("push_button_url", ""));
        msgItem.setShowDelaySec(msgInfoObj.optInt("show_delay_sec", 0));
        msgItem.setShowAfterSec(msgInfoObj.optLong("show_after_sec", 0L));
        msgItem.setShowFrequency(msgInfoObj.optInt("show_frequency", 0));
        msgItem.setEndTime(msgInfoObj.optLong("end_time", 0L));
        msgItem.setShowType(msgInfoObj.optInt("show_type", 0));
        msgItem.setText(msgInfoObj.optString("text", ""));
        msgItem.setTitle(msgInfoObj.optString("title", ""));
        msgItem.setBussinessId(msgInfoObj.optString("bussiness_id", ""));
        msgItem.setDuration(msgInfoObj.optLong("duration_time", 0L));
        if (msgInfoObj.has("action_after_close")) {
            JSONObject actionObj = msgInfoObj.optJSONObject("action_after_close");
            // If action_after_close exists but is not an object, the item is returned without any
            // action.
            if (actionObj == null) {
                return msgItem;
            }

            MsgItem.MsgAction action = new MsgItem.MsgAction();
            if (actionObj.has("type")) {
                action.setActionType(actionObj.optInt("type"));
            }

            if (actionObj.has("text")) {
                action.setText(actionObj.optString("text"));
            }

            msgItem.setMsgAction(action);
        }

        return msgItem;
    }

    private void parseAll(JsonWrapper response) {
        this.parseMsgList(response);
        this.parsePayData(response);
    }

    /**
     * Returns true when the array parsed and false when data is absent or is not a valid array.
     */
    private boolean parseMsgList(JsonWrapper response) {
        boolean flag = false;
        if (!response.has("data")) {
            Logger.warn("YSDK MSGBOX", response.toString());
            return false;
        } else {
            try {
                // The data value is taken as text and parsed again as an array. Entries that are
                // not objects are skipped, and a malformed array adds no items at all.
                JSONArray array = new JSONArray(response.optString("data"));
                int len = array.length();

                for (int i = 0; i < len; ++i) {
                    JSONObject msgInfoObj = array.optJSONObject(i);
                    if (msgInfoObj != null) {
                        MsgItem msgItem = this.parseMsgItem(msgInfoObj);
                        this.msgItems.put(msgItem.getMessageId(), msgItem);
                    }
                }

                flag = true;
            } catch (Exception e) {
                flag = false;
                Logger.warn("YSDK MSGBOX", "parseJsonArray false");
            }

            return flag;
        }
    }

    private boolean parsePayData(JsonWrapper response) {
        // When pay_data is absent, payEnabled and payMsgItem keep their initial values.
        if (response.opt("pay_data") == null) {
            Logger.warn("YSDK MSGBOX", response.toString());
            return false;
        } else {
            boolean flag = false;

            try {
                // Reuses the list-item mapping, so pay_data carries message fields alongside
                // pay_enable.
                JSONObject msgInfoObj = new JSONObject(response.optString("pay_data", ""));
                this.payEnabled = msgInfoObj.optString("pay_enable", "0").equals("1");
                this.payMsgItem = this.parseMsgItem(msgInfoObj);
                flag = true;
            } catch (Exception e) {
                flag = false;
                Logger.warn("YSDK MSGBOX", response.toString() + "Error:" + e.getMessage());
            }

            return flag;
        }
    }

    public String getRawJson() {
        return this.rawJson;
    }

    @Override
    public void parseBody(JsonWrapper response) {
        // rawJson is recorded before the ret check, so replies with a nonzero ret can still be
        // reported in full.
        this.rawJson = response.toString();
        super.parseBase(response);
        if (this.ret == 0) {
            this.parseAll(response);
        } else {
            Logger.warn("YSDK MSGBOX", response.toString());
        }

    }
}
