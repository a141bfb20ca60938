/*
 * Builds the message-push request sent to the /msg/msg_push path. The constructor captures the
 * scene, platform, identity, token and message list, and it also takes a snapshot of the visitor
 * state from the anti-addiction module. buildUrl joins these fields with app-wide values from
 * YsdkCore and UserApi into a query string, then adds the common parameters. Success and failure
 * are both wrapped in a MsgResponse and handed to the callback, if one was given. The pay error
 * code is read only in buildUrl, so setPayErrorCode has effect only if it is called before the URL
 * is built.
 */
package com.tencent.ysdk.module.msgbox.impl.push;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.module.user.UserApi;

public class MsgPushRequest extends BaseRequest {
    private static final String PATH = "/msg/msg_push";
    private String accessToken;
    private String msgList;
    private String openId;
    private String payErrorCode;
    private ResponseCallback listener;
    private String scene;
    private boolean visitor;
    private ePlatform platform;

    /**
     * The scene is stored by its enum name, so a null scene throws here. The visitor flag is fixed
     * at construction time, not when the request is sent.
     */
    public MsgPushRequest(MsgScene scene, ePlatform eplatform, String openId, String accessToken, String msgList, ResponseCallback listener) {
        super(PATH);
        this.msgList = msgList;
        this.platform = eplatform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
        this.scene = scene.name();
        this.visitor = AntiAddictionApi.getInstance().isVisitorState();
    }

    @Override
    protected String buildUrl() {
        StringBuilder s = new StringBuilder();
        s.append("access_token").append("=").append(UrlUtil.encode(this.accessToken)).append("&");
        s.append("msg_list").append("=").append(UrlUtil.encode(msgList)).append("&");
        s.append("openappid").append("=").append(YsdkCore.getInstance().getQqAppId()).append("&");
        s.append("regChannel").append("=").append(UrlUtil.encode(UserApi.getInstance().getRegisterChannelId())).append("&");
        s.append("channel").append("=").append(UrlUtil.encode(YsdkCore.getInstance().getAppChannel())).append("&");
        s.append("offerid").append("=").append(UrlUtil.encode(YsdkCore.getInstance().getOfferId())).append("&");
        s.append("offerid").append("=").append(UrlUtil.encode(YsdkCore.getInstance().getOfferId())).append("&");
        s.append("scene").append("=").append(UrlUtil.encode(scene)).append("&");
        s.append("is_visitor").append("=").append(UrlUtil.encode(visitor ? "1" : "0")).append("&");
        s.append("pay_errcode").append("=").append(UrlUtil.encode(payErrorCode));
        // the access token is the first parameter and is left out of the log
        Logger.debug(s.substring(s.indexOf("&") + 1));
        try {
            // The common-parameter text is appended as-is right after the pay_errcode value. If
            // obtaining it throws, the whole URL becomes the empty string rather than a partial
            // one.
            s.append(this.getCommonParams(this.platform, this.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // With a base URL B, the result is B?access_token=...&msg_list=...&...&pay_errcode=...,
        // followed directly by the common parameters.
        return this.getBaseUrl() + "?" + s.toString();
    }

    @Override
    protected void onResponse(int resultCode, JsonWrapper response) {
        // The listener receives the parsed MsgResponse, not the raw JSON. With a null listener the
        // result is only logged and then dropped.
        Logger.debug("MSG_PUSH", response.toString());
        MsgResponse rs = new MsgResponse();
        rs.parse(resultCode, response);
        if (this.listener != null) {
            this.listener.onResponse(rs);
        }

    }

    @Override
    protected void onFailure(int resultCode, String resultInfo) {
        // A failure yields a MsgResponse built from the code and message alone. It goes through
        // the same onResponse call as a success, so the listener must tell the two apart from the
        // response contents.
        MsgResponse rs = new MsgResponse();
        rs.parse(resultCode, resultInfo);
        if (this.listener != null) {
            this.listener.onResponse(rs);
        }

    }

    public void setPayErrorCode(String payErrorCode) {
        this.payErrorCode = payErrorCode;
    }

    /**
     * Scene names are sent verbatim as the scene parameter, so renaming a constant changes the
     * value sent to the server.
     */
    public static enum MsgScene {
        login,
        afterpay,
        afterpayFailed
    }
}
