/*
 * Public facade for sharing. It is a singleton that finds the "share" module through ModuleManager
 * and forwards each call to it. If the module is missing or is not an IShareModule, a call logs an
 * error and does nothing, and checkWXCallBack returns false. The lookup runs again on each call
 * until it succeeds, and after that the module is cached.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

@YSDKSupportVersion("1.3.7")
public class ShareApi {
    private static final String TAG = "YSDK.ShareApi";
    /**
     * Cached module found by getOrLoadShareInnerInterface; it stays null until a lookup succeeds.
     */
    private IShareModule shareInterface = null;

    /**
     * volatile so that, under the double-checked locking in getInstance, other threads see a fully
     * built instance.
     */
    private static volatile ShareApi instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ShareApi getInstance() {
        if (instance == null) {
            synchronized (ShareApi.class) {
                if (instance == null) {
                    instance = new ShareApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ShareApi() {

    }

    /**
     * A found module is cached and never looked up again. A failed lookup caches nothing, so a
     * module registered later is picked up on the next call.
     */
    private IShareModule getOrLoadShareInnerInterface() {
        if(shareInterface != null){
            return shareInterface;
        }
        ModuleManager moduleMgr = ModuleManager.getInstance();
        if (moduleMgr != null) {
            BaseModule baseModule = moduleMgr.getModule("share");
            // instanceof is false for a null module as well as for one of another type, so both
            // leave the cache empty.
            if (baseModule instanceof IShareModule) {
                shareInterface = (IShareModule) baseModule;
            }
        }
        return shareInterface;
    }


    /**
     * Forwards activity results unchanged; when the module is missing, the result is logged and
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("onActivityResult"));
        }
    }

    /**
     * Opens the default share panel. The arguments are forwarded in the order image, description,
     * title, tag, while the shareTo methods below take title before description.
     */
    public void share(Bitmap image, String description, String title, String tag) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.showSharePanelDefault(image, description, title, tag);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("share"));
        }
    }

    /**
     * A callback registered while the module is missing is not stored for later; it has to be
     * registered again once the module loads.
     */
    public void regShareCallBack(ShareCallBack listener) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.setShareCallBack(listener);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("regShareCallBack"));
        }
    }

    /**
     * Capture a screen image.
     */
    public void captureScreen() {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.captureScreen();
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("captureScreen"));
        }
    }

    /**
     * The capturer is only set on the module; with no module loaded it is lost.
     */
    public void setScreenCapturer(IScreenImageCapturer capturer) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.setScreenCapturer(capturer);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("setScreenCapturer"));
        }
    }

    /**
     * The image variants forward title, description and extInfo unchanged, in that order, to the
     * matching module method.
     */
    public void shareToQQFriend(Bitmap image, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareImageToQqFriend(image, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareToQQFriend"));
        }
    }

    public void shareToQZone(Bitmap image, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareImageToQzone(image, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareToQZone"));
        }
    }

    public void shareToWXFriend(Bitmap image, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareImageToWxFriend(image, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareToWXFriend"));
        }
    }

    public void shareToWXTimeline(Bitmap image, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareImageToWxTimeline(image, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareToWXTimeline"));
        }
    }

    /**
     * Returns the module's answer when it is loaded; otherwise it logs and returns false.
     */
    public boolean checkWXCallBack(Intent intent) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            return inner.handleWxResponse(intent);
        }else
        {
            Logger.error(TAG,ErrorUtil.moduleNotLoadedMessage("checkWXCallBack"));
        }
        return false;
    }

    /**
     * The URL variants pass thumbUrl and pageUrl through unchanged, followed by title, description
     * and extInfo.
     */
    public void shareURLToQQFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareUrlToQqFriend(thumbUrl, pageUrl, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareURLToQQFriend"));
        }
    }

    /**
     * Same forwarding as shareURLToQQFriend, sent to the module's Qzone URL method.
     */
    public void shareURLToQZone(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareUrlToQzone(thumbUrl, pageUrl, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareURLToQZone"));
        }
    }

    /**
     * Same forwarding, sent to the module's WX friend URL method.
     */
    public void shareURLToWXFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareUrlToWxFriend(thumbUrl, pageUrl, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareURLToWXFriend"));
        }
    }

    /**
     * Same forwarding, sent to the module's WX timeline URL method; with no module loaded the call
     * is only logged.
     */
    public void shareURLToWXTimeline(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareUrlToWxTimeline(thumbUrl, pageUrl, title, description, extInfo);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("shareURLToWXTimeline"));
        }
    }

}
