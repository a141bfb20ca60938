/*
 * Builds a request for an offer id and an encrypted key, then hands the outcome to one callback.
 * The constructor puts the device id, app id, open id and a login-platform token into a JSON body
 * and stores it encoded as the request body. buildUrl names the endpoint. Success and failure both
 * produce a MidasOfferIdResult for the same listener, so the caller tells them apart by the
 * result's contents, not by which method ran.
 */
package com.tencent.ysdk.module.sandbox.pay;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.freelogin.request.UrlHelper;
import com.tencent.ysdk.module.user.impl.guest.GuestLoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdRequest extends BaseRequest {

    /**
     * Receives the result on both the success path and the failure path; it may be null, and then
     * the result is dropped.
     */
    private ResponseCallback listener;

    public MidasOfferIdRequest(ResponseCallback listener) {
        super("GetMidasOfferIdRequest");
        this.listener = listener;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qimei", DeviceUtil.getDeviceId());
            jsonObject.put("appid", YsdkCore.getInstance().getQqAppId());
            jsonObject.put("openid",UserApi.getInstance().getLoginRecord().open_id);
            // Only the Guest and ePlatform.QQ logins add an openkey, and each takes it from a
            // different manager; any other platform sends the body without one.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
                jsonObject.put("openkey", GuestLoginManager.getInstance().getGuestLoginRecord().getPayToken());
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
                jsonObject.put("openkey", FreeLoginManager.getInstance().getCloudToken());
            }

        } catch (JSONException e) {
            Logger.error("sandbox_pay", e);
        }
        // the body carries the pay token, so it is not logged
        Logger.info("sandbox_pay", "GetMidasOfferIdRequest created");
        // The body is set last so that it holds every field added above.
        this.requestBody = StringUtils.encode(jsonObject.toString());
    }

    @Override
    protected String buildUrl() {
        return UrlHelper.getUrl("GetMidasOfferid");
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper jsonWrapper) {
        MidasOfferIdResult result = new MidasOfferIdResult();
        result.parseBody(jsonWrapper);
        if (listener != null) {
            listener.onResponse(result);
        }
    }

    @Override
    protected void onFailure(int statusCode, String error) {
        MidasOfferIdResult result = new MidasOfferIdResult();
        // On failure the result is filled from the status code and error text, so offerId and
        // midasKey stay null.
        result.parse(statusCode, error);
        if (listener != null) {
            listener.onResponse(result);
        }
    }

}
