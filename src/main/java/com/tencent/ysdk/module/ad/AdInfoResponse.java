/*
 * Turns an ad-info reply into a public AdInfo holding picture URL, action, start time and end
 * time. parseBody first fills the base fields through parseBase and reads the "data" object only
 * when ret is 0. Otherwise it logs the whole reply.
 */
package com.tencent.ysdk.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONObject;

/**
 * adInfo stays null unless ret is 0 and the body has a "data" key.
 */
public class AdInfoResponse extends BaseResponse {
    public AdInfo adInfo;

    @Override
    public void parseBody(JsonWrapper rsp) {
        super.parseBase(rsp);
        // ret is set by parseBase, so it has to run before this check.
        if (this.ret == 0) {
            parseAdInfo(rsp);
        } else {
            Logger.warn("YSDK_RSP", rsp.toString());
        }
    }

    private void parseAdInfo(JsonWrapper rsp) {
        try {
            if (rsp.has("data")) {
                // AdInfo is created before data is checked, so a "data" key holding JSON null or a
                // non-object still leaves a non-null, empty AdInfo.
                this.adInfo = new AdInfo();
                JSONObject data = rsp.optJSONObject("data");
                // optJSONObject gives null when "data" isn't an object, and that becomes "" so the
                // empty check below returns early.
                String strData = data == null ? "" : data.toString();
                if (TextUtils.isEmpty(strData) || "null".equals(strData)) {
                    Logger.warn("YSDK_RSP", rsp.toString());
                    return;
                }
                // The object is serialized and re-read as a JsonWrapper so the same
                // has/getString/getLong calls can be used.
                JsonWrapper dataJson = new JsonWrapper(strData);
                // Each key is optional, and a missing key leaves that AdInfo field at its default.
                if (dataJson.has("pic_url")) {
                    this.adInfo.setPicUrl(dataJson.getString("pic_url"));
                }
                if (dataJson.has("action")) {
                    this.adInfo.setAction(dataJson.getString("action"));
                }
                if (dataJson.has("start_time")) {
                    this.adInfo.setStartTime(dataJson.getLong("start_time"));
                }
                if (dataJson.has("end_time")) {
                    this.adInfo.setEndTime(dataJson.getLong("end_time"));
                }
                return;
            }
            Logger.warn("YSDK_RSP", rsp.toString());
        } catch (Exception e) {
            // Any exception, such as getLong on a non-numeric start_time, is only printed, and
            // fields set before the failing key stay set.
            e.printStackTrace();
        }
    }
}
