/*
 * Fetches a QQ user's profile from relation/qq_userinfo using the open id and open key given at
 * construction. Success and failure both become a QQUserInfoResponse tagged with that open id and
 * go to the same callback, so the caller tells them apart from the parsed result.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;

public class QQUserInfoRequest extends BaseRequest {

	private ResponseCallback callback;
	private String openId;
	private String openKey;

	public QQUserInfoRequest(String open_id, String open_key, ResponseCallback callback) {
		super("/relation/qq_userinfo");
		this.openId = open_id;
		this.openKey = open_key;
		this.callback = callback;
	}

	@Override
	protected String buildUrl() {
		String param = "";
		try {
			param = getCommonParams(ePlatform.QQ, openId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("YSDK_DOCTOR","获取URL通用参数异常");
			// If the common parameters can't be built, an empty URL is returned instead of a
			// partial one.
			return "";
		}
		return getBaseUrl() + "?openkey=" + UrlUtil.encode(openKey) + param;
	}

	@Override
	protected void onResponse(int statusCode, JsonWrapper jsonResponse) {
		QQUserInfoResponse rsp = new QQUserInfoResponse(openId);

		// Parsing a successful reply also saves the profile to the local QQ user table.
		rsp.parse(statusCode, jsonResponse);

		if (callback != null) {
			callback.onResponse(rsp);
		}
	}

	@Override
	protected void onFailure(int code, String strResponse) {
		QQUserInfoResponse rsp = new QQUserInfoResponse(openId);

		rsp.parse(code, strResponse);

		if (callback != null) {
			callback.onResponse(rsp);
		}
	}
}
