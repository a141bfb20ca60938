/*
 * Prepares an upload of a local image file to /share/upload_image and passes every outcome to one
 * callback. The body is built once in the constructor from the file bytes. The URL is built later
 * from the login record current at that time, carrying the share type name, the capture flag and
 * the common parameters for that login.
 */
package com.tencent.ysdk.module.share.task;

import android.util.Base64;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads an image to be shared (POST form "image", the PNG in Base64) with the channel and
 * whether it is a screen capture; success or failure, the callback gets the response.
 */
public class ShareImageTask extends BaseRequest {
    private final ShareType shareType;
    private final boolean isFromCapture;
    private final ResponseCallback<ShareImageResponse> callback;

    public ShareImageTask(File image, ShareType shareType, boolean isFromCapture,
            ResponseCallback<ShareImageResponse> callback) {
        super("/share/upload_image");
        this.shareType = shareType;
        this.isFromCapture = isFromCapture;
        this.callback = callback;
        try {
            // NO_WRAP keeps the Base64 on one line, and the encode makes its plus, slash and
            // equals signs valid in a form value.
            requestBody = "image=" + UrlUtil.encode(Base64.encodeToString(Files.readAllBytes(image.toPath()),
                    Base64.NO_WRAP));
        } catch (IOException e) {
            // A read failure is only logged; requestBody is not assigned here.
            Logger.error("YSDK_SHARE", "cannot read " + image + ": " + e);
        }
    }

    @Override
    protected String buildUrl() {
        // The login is read when the URL is built, not when the task is created, so a login change
        // in between is what the request carries.
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        try {
            return getBaseUrl() + "?shareType=" + shareType.name() + "&isFromCapture=" + isFromCapture
                    + getCommonParams(ePlatform.getEnum(login.platform), login.open_id);
        } catch (Exception e) {
            Logger.error("YSDK_SHARE", "common params failed: " + e);
            // Any failure in the common parameters yields an empty URL after a log.
            return "";
        }
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        ShareImageResponse response = new ShareImageResponse();
        response.parse(statusCode, body);
        callback.onResponse(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        ShareImageResponse response = new ShareImageResponse();
        response.parse(code, message);
        callback.onResponse(response);
    }
}
