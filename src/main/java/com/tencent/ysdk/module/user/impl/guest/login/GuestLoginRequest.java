/*
 * Builds and handles the guest login call to the "/auth/guest_verify_login" path. buildUrl
 * assembles a query string from the app channel, offer id, device id, registration channel,
 * optional openid, MAC address, combined platform, anti-addiction switch and visitor switch. It
 * then appends the common signed parameters from BaseRequest. Success and failure are both turned
 * into a GuestLoginResponse and passed to the single callback given to the constructor.
 * setVisitorSwitch has an effect only if it is called before the URL is built.
 */
package com.tencent.ysdk.module.user.impl.guest.login;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.stat.StatApi;
import com.tencent.ysdk.module.user.UserApi;

/**
 * 登录请求
 *
 */
public class GuestLoginRequest extends BaseRequest {
    private ResponseCallback callback = null;

    private String openId = "";
    private String regChannel = "";

    /**
     * Stays -1, and is sent as visitor_switch=-1, unless setVisitorSwitch is called first.
     */
    private int visitorSwitch = -1;

    public GuestLoginRequest(String openId, String regChannel, ResponseCallback callback) {
        super("/auth/guest_verify_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
        // isGuest is an inherited flag that marks this as a guest request for BaseRequest.
        this.isGuest = true;
    }

    @Override
    protected String buildUrl() {
        YsdkCore core = YsdkCore.getInstance();

        // 获取通用URL参数
        StringBuilder sb = new StringBuilder();
        // The leading "?" starts the query string and each later parameter is joined with "&", so
        // the order of appends decides the URL layout.
        sb.append("?");

        sb.append("channel").append("=").append(UrlUtil.encode(core.getAppChannel()));

        sb.append("&");
        sb.append("offerid").append("=").append(UrlUtil.encode(core.getOfferId()));

        sb.append("&");
        sb.append("deviceid").append("=").append(UrlUtil.encode(StatApi.getInstance().getIMEI()));

        sb.append("&");
        sb.append("regChannel").append("=").append(UrlUtil.encode(regChannel));

        // openid
        if (!StringUtils.isEmpty(openId)) {
            sb.append("&");
            sb.append("openid").append("=").append(UrlUtil.encode(openId));
        }

        // 获取MAC地址
        String mac = DeviceUtil.getMac(YsdkCore.getInstance().getContext());
        // A missing MAC address is still sent, as an empty "mac=" parameter.
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }

        sb.append("&");
        sb.append("mac").append("=").append(UrlUtil.encode(mac));

        String startPf = UserApi.getInstance().getStartPlatform().pfStr();
        String curPf = ePlatform.Guest.pfStr();
        // Joins the start platform and the guest platform with an underscore; a start value "a"
        // and guest value "b" give platform=a_b.
        String pf = startPf + "_" + curPf; // start_platform_cur_platform
        Logger.debug("final platform:" + pf);
        sb.append("&");
        sb.append("platform").append("=").append(UrlUtil.encode(pf));

        // 防沉迷开关
        String client_hope_switch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? "1" : "0";
        sb.append("&");
        sb.append("client_hope_switch").append("=").append(UrlUtil.encode(client_hope_switch));

        // 游客状态字段
        sb.append("&");
        sb.append("visitor_switch").append("=").append(UrlUtil.encode(String.valueOf(visitorSwitch)));


        // 通用参数
        String signStr = "";
        try {
            // If getCommonParams throws, buildUrl returns an empty string rather than a URL
            // missing the signed parameters.
            signStr = getCommonParams(ePlatform.Guest, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        Logger.debug(sb.toString());
        // The base URL comes from BaseRequest, and the common parameters follow directly after the
        // visitor_switch value.
        return getBaseUrl() + sb.append(signStr).toString();
    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        // The raw code and JSON are parsed into a response before the callback runs; with a null
        // callback the result is dropped.
        GuestLoginResponse response = new GuestLoginResponse();
        response.parse(code, json);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        // Failures go through the same callback as successes, so the callback has to inspect the
        // parsed response to tell them apart.
        GuestLoginResponse response = new GuestLoginResponse();
        response.parse(code, msg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
