package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

public class PersonAvatarInfo extends PersonInfo {
    public String pictureUrl = "";

    private void loadWxAvatar(String str) {
        String str2;
        if (str.endsWith("/0") || str.endsWith("/46") || str.endsWith("/96") || str.endsWith("/132") || str.endsWith("/64")) {
            str2 = str.substring(0, str.lastIndexOf("/"));
        } else {
            str2 = str;
        }
        this.pictureUrl = str2;
        this.pictureSmall = this.pictureUrl + "/46";
        this.pictureMiddle = this.pictureUrl + "/96";
        this.pictureLarge = this.pictureUrl + "/132";
    }

    private void loadQqAvatar(String str, String str2) {
        if (str2.endsWith("/30") || str2.endsWith("/50") || str2.endsWith("/100")) {
            this.pictureUrl = str2.substring(0, str2.lastIndexOf("/"));
            this.pictureSmall = this.pictureUrl + "/30";
            this.pictureMiddle = this.pictureUrl + "/50";
            this.pictureLarge = this.pictureUrl + "/100";
            return;
        }
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(str);
            this.pictureSmall = jsonWrapper.getString("small_url");
            this.pictureMiddle = jsonWrapper.getString("middle_url");
            this.pictureLarge = jsonWrapper.getString("big_url");
        } catch (JSONException e) {
            Logger.info("YSDK_USER_PERSON", "bad avatar json string");
        }
    }

    public void setPictures(ePlatform eplatform, String str) {
        if (ePlatform.WX == eplatform) {
            loadWxAvatar(str);
        } else if (ePlatform.QQ == eplatform) {
            loadQqAvatar(str, str);
        } else {
            Logger.info("YSDK_USER_PERSON", "bad platform:" + eplatform.platformStr());
        }
    }

    @Override
    public String toString() {
        String str = "pictureURL: " + this.pictureUrl + "\n";
        return super.toString() + str;
    }
}
