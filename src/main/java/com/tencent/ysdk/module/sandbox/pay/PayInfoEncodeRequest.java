/*
 * Sends caller-supplied pay data to be encoded on the server side. The data is Base64-encoded and
 * sent with the device id, open id, app id and the current time in milliseconds. An MD5 over those
 * same values lets the receiver check them. Success and failure both reach the listener as a
 * PayInfoEncodeResult.
 */
package com.tencent.ysdk.module.sandbox.pay;

import android.util.Base64;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.crypto.HashUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.request.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends BaseRequest {

    private ResponseCallback listener;

    public PayInfoEncodeRequest(String data, ResponseCallback listener) {
        // The same data string goes to the base constructor and into the body below.
        super(data);
        JSONObject jsonObject = new JSONObject();
        String imei = DeviceUtil.getDeviceId();
        String openid = UserApi.getInstance().getLoginRecord().open_id;
        String appid = YsdkCore.getInstance().getQqAppId();
        // Read once so that the timestamp field and the hashed string carry the same value.
        long timestamp = System.currentTimeMillis();
        try {
            jsonObject.put("imei", imei);
            jsonObject.put("openid", openid);
            jsonObject.put("appid", appid);
            jsonObject.put("timestamp", timestamp);
            // data.getBytes uses the platform default charset. Base64.DEFAULT adds line breaks
            // every 76 characters and a trailing newline, and those characters become part of
            // payInfo and of the hash.
            String payInfo = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);

            jsonObject.put("payInfo", payInfo);
            // The hash input is imei, openid, appid, payInfo and timestamp joined with no
            // separator, in that order. With a timestamp of 12345, the string ends in payInfo
            // followed by "12345".
            jsonObject.put("md5", HashUtils.md5(imei+openid+appid+payInfo+timestamp));
            Logger.info("sandbox_pay", "PayInfoEncodeRequest: "+jsonObject.toString());
        } catch (JSONException e) {
            Logger.error("sandbox_pay", "encode request is failed, " + e.getMessage());
            Logger.error("sandbox_pay", e);
            Logger.error("sandbox_pay", "encode request is failed, " + e.getMessage());
            Logger.error("sandbox_pay", e);
        }
        // The body is built even after a failed put, so it may lack the fields that came after the
        // failure.
        this.requestBody = StringUtils.encode(jsonObject.toString());
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        return UrlHelper.getUrl("PayInfoEncode");
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper jsonWrapper) {
        PayInfoEncodeResult payInfoEncodeResult = new PayInfoEncodeResult();
        payInfoEncodeResult.parseBody(jsonWrapper);
        if (this.listener != null) {
            this.listener.onResponse(payInfoEncodeResult);
        }
    }

    @Override
    protected void onFailure(int statusCode, String error) {
        PayInfoEncodeResult payInfoEncodeResult = new PayInfoEncodeResult();
        // On failure the result is filled from the status code and error, so payInfoVerifyMsg
        // stays null.
        payInfoEncodeResult.parse(statusCode, error);
        if (this.listener != null) {
            this.listener.onResponse(payInfoEncodeResult);
        }
    }


}
