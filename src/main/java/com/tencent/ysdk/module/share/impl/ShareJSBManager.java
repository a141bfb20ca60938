/*
 * Passes share requests from a web page to ShareApi and sends the outcome back to that page. Each
 * shareUrlTo...Js call first runs initCallback. It stores the bridge callback's id, code and name,
 * and five share fields read from the request URI's query. It also registers the inner
 * ShareJSBCallback with ShareApi, and the method then starts the matching QQ or WeChat URL share.
 * Whichever of onSuccess, onError or onCancel fires goes to sendResult, which writes the ShareRet
 * as JSON to the stored bridge callback and clears the pending request. The public share methods
 * and sendResult are synchronized on the singleton, so they never interleave.
 */
package com.tencent.ysdk.module.share.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.web.jsbridge.JsBridgeCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJSBManager {
    private static ShareJSBManager instance;
    /**
     * Read once, when the singleton is built. If false, the constructor leaves shareApi and
     * shareCallback null, and each share call stops at isEnabled before using them.
     */
    public boolean enabled = Config.isSwitchEnabled("", true);

    /**
     * Only one pending page request is held. A second share call before the first result arrives
     * overwrites it, and the next result is then sent to the newer request.
     */
    private String callbackId;
    private int callbackCode;
    private String callbackName;
    private JsBridgeCallback jsBridgeCallback;

    // 参数
    private String thumbUrl;
    private String pageUrl;
    private String title;
    private String description;
    private String extraInfo;

    private ShareApi shareApi;
    private ShareJSBCallback shareCallback;

    private ShareJSBManager() {
        if (enabled) {
            Logger.info("ShareJSBManager", "ShareJSBManager is enable");
            shareApi = ShareApi.getInstance();
            shareCallback = new ShareJSBCallback();
        } else {
            Logger.info("ShareJSBManager", "ShareJSBManager is closed");
        }
    }

    /**
     * Synchronized, so concurrent first calls still create exactly one instance.
     */
    public static synchronized ShareJSBManager getInstance() {
        if (instance == null) {
            instance = new ShareJSBManager();
        }
        return instance;
    }

    /**
     * Drops the result when no callback, id or name is held. After responding it clears the id,
     * code and name, so a second result with no new request in between is dropped rather than sent
     * twice. If a put throws JSONException, the keys written so far stay in the object and that
     * partial JSON is still sent. On success the page gets an object such as
     * {"shareType":"QQFriendURL","isFromCap":false,"retCode":7000,...}.
     */
    private synchronized void sendResult(ShareRet respRet) {
        if (jsBridgeCallback == null || TextUtils.isEmpty(callbackId)
                || TextUtils.isEmpty(callbackName)) {
            return;
        }
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("shareType", respRet.shareType.name());
            resultObj.put("isFromCap", respRet.isFromCap);
            resultObj.put("retCode", respRet.retCode);
            resultObj.put("extInfo", respRet.extInfo);
            resultObj.put("retMsg", respRet.retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsBridgeCallback.respond(callbackId, callbackCode, callbackName, resultObj.toString());
        callbackId = null;
        callbackCode = 0;
        callbackName = null;
    }

    /**
     * Returns false and stores nothing when the manager is disabled. pData must not be null, and a
     * query key that is absent leaves its field null. pUrlApi becomes the callback id and
     * pJsVersion the callback name, matching the id, code, name order used by respond in
     * sendResult.
     */
    private boolean initCallback(String pUrlApi, String pJsVersion, int pMethodId, Uri pData,
            JsBridgeCallback pJsBridgeCallback) {
        if (!isEnabled()) {
            return false;
        }
        this.callbackId = pUrlApi;
        this.callbackCode = pMethodId;
        this.callbackName = pJsVersion;
        this.jsBridgeCallback = pJsBridgeCallback;
        this.thumbUrl = pData.getQueryParameter("thumbURL");
        this.pageUrl = pData.getQueryParameter("pageURL");
        this.title = pData.getQueryParameter("title");
        this.description = pData.getQueryParameter("description");
        this.extraInfo = pData.getQueryParameter("extInfo");
        // Registered on every share call, so ShareApi's results for this share come back through
        // ShareJSBCallback to sendResult.
        this.shareApi.regShareCallBack(this.shareCallback);
        return true;
    }

    /**
     * All three outcomes are forwarded identically; the page tells them apart by retCode in the
     * JSON.
     */
    private class ShareJSBCallback implements ShareCallBack {
        @Override
        public void onError(ShareRet respRet) {
            sendResult(respRet);
        }

        @Override
        public void onCancel(ShareRet respRet) {
            sendResult(respRet);
        }

        @Override
        public void onSuccess(ShareRet respRet) {
            sendResult(respRet);
        }
    }

    /**
     * Logs an error on every call made while disabled, so each rejected page request leaves a
     * trace.
     */
    private boolean isEnabled() {
        if (!enabled) {
            Logger.error("ShareJSBManager is closed ,set Config Enable first.");
        }
        return enabled;
    }

    /**
     * This method and the three after it differ only in the ShareApi call they make after
     * initCallback succeeds.
     */
    public synchronized void shareUrlToQqFriendJs(JsBridgeCallback pJsBridgeCallback, Uri pData,
            int pMethodId, String pJsVersion, String pUrlApi) {
        if (!initCallback(pUrlApi, pJsVersion, pMethodId, pData, pJsBridgeCallback)) {
            return;
        }
        shareApi.shareURLToQQFriend(thumbUrl, pageUrl, title, description, extraInfo);
    }

    public synchronized void shareUrlToQzoneJs(JsBridgeCallback pJsBridgeCallback, Uri pData,
            int pMethodId, String pJsVersion, String pUrlApi) {
        if (!initCallback(pUrlApi, pJsVersion, pMethodId, pData, pJsBridgeCallback)) {
            return;
        }
        shareApi.shareURLToQZone(thumbUrl, pageUrl, title, description, extraInfo);
    }

    public synchronized void shareUrlToWxFriendJs(JsBridgeCallback pJsBridgeCallback, Uri pData,
            int pMethodId, String pJsVersion, String pUrlApi) {
        if (!initCallback(pUrlApi, pJsVersion, pMethodId, pData, pJsBridgeCallback)) {
            return;
        }
        shareApi.shareURLToWXFriend(thumbUrl, pageUrl, title, description, extraInfo);
    }

    public synchronized void shareUrlToWxTimelineJs(JsBridgeCallback pJsBridgeCallback, Uri pData,
            int pMethodId, String pJsVersion, String pUrlApi) {
        if (!initCallback(pUrlApi, pJsVersion, pMethodId, pData, pJsBridgeCallback)) {
            return;
        }
        shareApi.shareURLToWXTimeline(thumbUrl, pageUrl, title, description, extraInfo);
    }
}
