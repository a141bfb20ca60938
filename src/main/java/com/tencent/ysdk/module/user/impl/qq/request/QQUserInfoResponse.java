/*
 * Turns a QQ profile reply into a PersonAvatarInfo that is preset with the requesting open id. The
 * base fields are parsed first, and only a ret of 0 goes on to read the profile and store it
 * through QQUserTableModel.savePersonInfo.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.qq.storage.QQUserTableModel;

import org.json.JSONException;

public class QQUserInfoResponse extends BaseResponse {

	public PersonAvatarInfo userInfo;

	public QQUserInfoResponse(String openId) {
		super();

		this.userInfo = new PersonAvatarInfo();
		this.userInfo.openId = openId;
	}

	private void parseUserInfo(JsonWrapper jsonResp) {
		try {
			userInfo.nickName = jsonResp.getString("nickname");

			userInfo.gender = jsonResp.getString("gender");

			// qq_face_url takes precedence over figureurl when the reply has both.
			String pictureKey = "figureurl";
			if(jsonResp.has("qq_face_url")){
				pictureKey = "qq_face_url";
			}
			String pictureUrl = jsonResp.getString(pictureKey);
			userInfo.setPictures(ePlatform.QQ, pictureUrl);

			// Only user_id is optional; every other key is read with getString, so a missing one
			// throws and skips everything after it.
			if(jsonResp.has("user_id")){
				userInfo.userId = jsonResp.getString("user_id");
			}
			
			userInfo.country = jsonResp.getString("country");

			userInfo.city = jsonResp.getString("city");

			userInfo.province = jsonResp.getString("province");

			Logger.debug("YSDK_USER_QQ", userInfo.toString());
			// Saving comes last, so a reply that fails partway is never written to the database,
			// though userInfo keeps the fields already set.
			QQUserTableModel.savePersonInfo(userInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parseBody(JsonWrapper jsonResp) {
		super.parseBase(jsonResp);
		if (ret == 0) {
			parseUserInfo(jsonResp);
		} else {
			Logger.warn(jsonResp.toString());
		}
	}

	@Override
	public String toString() {
		return super.toString() + "&nickName=" + userInfo.nickName + "&gender=" + userInfo.gender + "&pictureSmall="
				+ userInfo.pictureSmall + "&pictureMiddle=" + userInfo.pictureMiddle + "&pictureLarge="
				+ userInfo.pictureLarge

				+ "&province=" + userInfo.province + "&country=" + userInfo.country + "&city=" + userInfo.city;
	}
}
