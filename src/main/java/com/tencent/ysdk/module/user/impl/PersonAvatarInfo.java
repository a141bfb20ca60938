/*
 * Fills the three avatar size fields of a PersonInfo from a platform picture value. setPictures
 * sends WeChat values to a URL rewrite that uses sizes 46, 96 and 132. QQ values go to a URL
 * rewrite with sizes 30, 50 and 100, or, when the value lacks a known size suffix, are parsed as
 * JSON holding small, middle and big URLs.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

public class PersonAvatarInfo extends PersonInfo {
    public String pictureUrl = "";

    private void loadWxAvatar(String url) {
        String baseUrl;
        // A known size suffix is stripped: ".../a/0" gives base ".../a" and small ".../a/46". Any
        // other URL is used whole as the base.
        if (url.endsWith("/0") || url.endsWith("/46") || url.endsWith("/96") || url.endsWith("/132") || url.endsWith("/64")) {
            baseUrl = url.substring(0, url.lastIndexOf("/"));
        } else {
            baseUrl = url;
        }
        this.pictureUrl = baseUrl;
        this.pictureSmall = this.pictureUrl + "/46";
        this.pictureMiddle = this.pictureUrl + "/96";
        this.pictureLarge = this.pictureUrl + "/132";
    }

    /**
     * The same picture string is passed as both arguments, so a QQ value without a size suffix is
     * read as JSON.
     */
    private void loadQqAvatar(String json, String url) {
        if (url.endsWith("/30") || url.endsWith("/50") || url.endsWith("/100")) {
            this.pictureUrl = url.substring(0, url.lastIndexOf("/"));
            this.pictureSmall = this.pictureUrl + "/30";
            this.pictureMiddle = this.pictureUrl + "/50";
            this.pictureLarge = this.pictureUrl + "/100";
            return;
        }
        // The JSON path leaves pictureUrl as it was, and a parse failure is only logged.
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(json);
            this.pictureSmall = jsonWrapper.getString("small_url");
            this.pictureMiddle = jsonWrapper.getString("middle_url");
            this.pictureLarge = jsonWrapper.getString("big_url");
        } catch (JSONException e) {
            Logger.info("YSDK_USER_PERSON", "bad avatar json string");
        }
    }

    public void setPictures(ePlatform platform, String picture) {
        if (ePlatform.WX == platform) {
            loadWxAvatar(picture);
        } else if (ePlatform.QQ == platform) {
            loadQqAvatar(picture, picture);
        } else {
            Logger.info("YSDK_USER_PERSON", "bad platform:" + platform.platformStr());
        }
    }

    @Override
    public String toString() {
        return super.toString() + "pictureURL: " + this.pictureUrl + "\n";
    }
}
