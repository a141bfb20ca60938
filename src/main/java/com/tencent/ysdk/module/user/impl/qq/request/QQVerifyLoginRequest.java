/*
 * Sends the QQ access and pay tokens to auth/qq_verify_login for checking, and hands the reply to
 * the callback as a QQUserCheckResponse on both success and failure. The URL carries channel,
 * offer id, both tokens, registration channel, login type, a combined platform name, the local
 * anti-addiction switch and the visitor switch, followed by the common parameters for the user's
 * open id.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;

public class QQVerifyLoginRequest extends BaseRequest {

	private QQUserLoginRet qqUser;
	private ResponseCallback callback;
	private int loginType = -1;//玩家的登录状态
	/**
	 * 1 when the YSDK_ANTIADDICTION_SWITCH config is on, else 0; it is fixed when the request is
	 * constructed.
	 */
	private int clientHopeSwitch;//本地防沉迷
	/**
	 * Stays -1 unless setVisitorSwitch is called; buildUrl reads it, so set it before the URL is
	 * built.
	 */
	private int visitorSwitch = -1;

	public QQVerifyLoginRequest(int loginType, QQUserLoginRet user, ResponseCallback callback) {
		super("/auth/qq_verify_login");
		this.qqUser = user;
		this.callback = callback;
		this.isLoginRequest = true;
		this.loginType = loginType;
		this.clientHopeSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH",false) ? 1:0;
	}

	@Override
	protected String buildUrl() {
		YsdkCore coreWorker = YsdkCore.getInstance();
		StringBuilder sb = new StringBuilder();

		sb.append("?");
		sb.append("channel=").append(UrlUtil.encode(coreWorker.getAppChannel()));
		sb.append("&");
		sb.append("offerid=").append(UrlUtil.encode(coreWorker.getOfferId()));

		sb.append("&");
		sb.append("atk=").append(UrlUtil.encode(qqUser.accessToken));

		sb.append("&");
		sb.append("ptk=").append(UrlUtil.encode(qqUser.payToken));


		sb.append("&");
		sb.append("regChannel=").append(UrlUtil.encode(qqUser.getRegChannel()));

		sb.append("&");
		// Both token checks are requested on every call.
		sb.append("isCheckATK=").append("1");

		sb.append("&");
		sb.append("isCheckPTK=").append("1");

		sb.append("&");
		sb.append("loginType=").append(loginType);


		// The start platform's pf string comes first, then an underscore, then the QQ platform
		// string.
		String finalPlatform = UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.QQ.platformStr();
		Logger.debug("final platform:"+finalPlatform);

		sb.append("&");
		sb.append("platform=").append(UrlUtil.encode(finalPlatform));

		sb.append("&");
		sb.append("client_hope_switch=").append(UrlUtil.encode(String.valueOf(clientHopeSwitch)));

		sb.append("&");
		sb.append("visitor_switch=").append(UrlUtil.encode(String.valueOf(this.visitorSwitch)));

		String param = "";
		try {
			param = getCommonParams(ePlatform.QQ, qqUser.open_id);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("YSDK_DOCTOR","获取URL通用参数异常");
			// Without the common parameters no URL is returned at all, rather than one that lacks
			// the open id part.
			return  "";
		}
		sb.append(param);

		return getBaseUrl() + sb.toString();
	}


	public void setVisitorSwitch(int visitorSwitch){
		this.visitorSwitch = visitorSwitch;
	}

	@Override
	protected void onResponse(int statusCode, JsonWrapper jsonResponse) {
		QQUserCheckResponse ret = new QQUserCheckResponse();
		ret.parse(statusCode, jsonResponse);
		if (callback != null) {
			callback.onResponse(ret);
		}
	}

	@Override
	protected void onFailure(int code, String strResponse) {
		QQUserCheckResponse ret = new QQUserCheckResponse();
		ret.parse(code, strResponse);
		if (callback != null) {
			callback.onResponse(ret);
		}
	}
}
