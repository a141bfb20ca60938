/*
 * Parses the server's reply to a QQ login check into public fields: first-login flag, registration
 * channel, pf, pfKey, nickname and two optional nested JSON objects. parseBody runs the inherited
 * base parse first, reads the body only when ret is 0 or flag is 1200, and otherwise just logs the
 * reply.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONObject;

public class QQUserCheckResponse extends BaseResponse {
	public int first;
	public String regChannel = "";
	public String pf = "";
	public String pfKey = "";
	public String nickName = "";
	public JSONObject judgeLoginData;
	public JSONObject visitorLoginData;


	/**
	 * Fields are read in order inside one catch-all, so a missing or malformed key stops parsing
	 * there and leaves the later fields at their defaults (empty strings, 0, null objects).
	 */
	private void parseUserCheck(JsonWrapper jsonResp) {
		try {
			first = jsonResp.getInt("first");

			regChannel = jsonResp.getString("regChannel");

			pfKey = jsonResp.getString("pfKey");

			pf = jsonResp.getString("pf");

			nickName = jsonResp.getString("nick_name");

			// An empty value or the literal text null leaves the object null, so the JSONObject
			// constructor is never handed text it can't parse as an object.
			if(jsonResp.has("judgeLoginData")){
				String judgeLoginDataStr = jsonResp.getString("judgeLoginData");
				if(!TextUtils.isEmpty(judgeLoginDataStr) && ! "null".equalsIgnoreCase(judgeLoginDataStr)) {
					judgeLoginData = new JSONObject(judgeLoginDataStr);
				}
			}

			if(jsonResp.has("visitorLoginData")){
				String visitorLoginDataStr = jsonResp.optString("visitorLoginData");
				if(!TextUtils.isEmpty(visitorLoginDataStr) && ! "null".equalsIgnoreCase(visitorLoginDataStr)) {
					visitorLoginData = new JSONObject(visitorLoginDataStr);
				}
			}

			if (YsdkCore.getInstance().isDebugEnabled()) {
				Logger.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: " + jsonResp.toString());
			}
		} catch (Throwable e) {
			Logger.error("QQUserCheckResponse parse json error");
		}
	}

	@Override
	public void parseBody(JsonWrapper jsonResp) {
		super.parseBase(jsonResp);
		if (ret == 0) {
			parseUserCheck(jsonResp);
		} else if (1200 == flag) {
			parseUserCheck(jsonResp);
			Logger.warn("YSDK_USER_QQ", "User_NotRegisterRealName");
		}else{
			Logger.warn("YSDK_USER_QQ", jsonResp.toString());
		}
	}

	@Override
	public String toString() {
		return super.toString() + "&first=" + first + "&regChannel=" + regChannel + "&pf=" + pf + "&pfKey=" + pfKey + "&nick_name="
				+ nickName;
	}
}
