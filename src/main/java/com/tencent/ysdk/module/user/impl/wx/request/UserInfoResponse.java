package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.wx.db.LoginRecordStore;

/**
 * The WeChat profile. On ret 0 it is read and kept in LoginRecordStore, which answers for it when
 * a later query meets a token error; otherwise personInfo stays null.
 */
public class UserInfoResponse extends BaseResponse {
    private final String openId;
    public PersonAvatarInfo personInfo;

    public UserInfoResponse(String openId) {
        this.openId = openId;
    }

    @Override
    public void parseBody(JsonWrapper json) {
        super.parseBase(json);
        if (ret != 0) {
            return;
        }
        personInfo = new PersonAvatarInfo();
        personInfo.openId = openId;
        personInfo.nickName = json.optString("nickname", "");
        personInfo.gender = json.optString("gender", "");
        personInfo.setPictures(ePlatform.WX, json.optString("headimgurl", ""));
        personInfo.country = json.optString("country", "");
        personInfo.province = json.optString("province", "");
        personInfo.city = json.optString("city", "");
        LoginRecordStore.savePersonInfo(personInfo);
    }

    @Override
    public String toString() {
        return super.toString() + "&personInfo=" + personInfo;
    }
}
