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
    private IShareModule shareInterface = null;

    private static volatile ShareApi instance;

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

    private ShareApi() {

    }

    private IShareModule getOrLoadShareInnerInterface() {
        if(shareInterface != null){
            return shareInterface;
        }
        ModuleManager moduleMgr = ModuleManager.getInstance();
        if (moduleMgr != null) {
            BaseModule baseModule = moduleMgr.getModule("share");
            if (baseModule instanceof IShareModule) {
                shareInterface = (IShareModule) baseModule;
            }
        }
        return shareInterface;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("onActivityResult"));
        }
    }

    public void share(Bitmap b, String x, String y, String z) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.share(b, x, y, z);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("share"));
        }
    }

    public void regShareCallBack(ShareCallBack listener) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.regShareCallBack(listener);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("regShareCallBack"));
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
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("captureScreen"));
        }
    }

    public void setScreenCapturer(IScreenImageCapturer capturer) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.setScreenCapturer(capturer);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("setScreenCapturer"));
        }
    }

    public void shareToQQFriend(Bitmap imgPathStr, String summary, String extInfo, String xx) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareToQQFriend(imgPathStr, summary, extInfo, xx);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareToQQFriend"));
        }
    }

    public void shareToQZone(Bitmap imgPathStr, String summary, String extInfo, String xx) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareToQZone(imgPathStr, summary, extInfo, xx);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareToQZone"));
        }
    }

    public void shareToWXFriend(Bitmap imgPathStr, String summary, String extInfo, String xx) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareToWXFriend(imgPathStr, summary, extInfo, xx);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareToWXFriend"));
        }
    }

    public void shareToWXTimeline(Bitmap imgPathStr, String summary, String extInfo, String xx) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareToWXTimeline(imgPathStr, summary, extInfo, xx);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareToWXTimeline"));
        }
    }

    public boolean checkWXCallBack(Intent intent) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            return inner.checkWXCallBack(intent);
        }else
        {
            Logger.error(TAG,ErrorUtil.getModuleNotFoundMessage("checkWXCallBack"));
        }
        return false;
    }

    public void shareURLToQQFriend(String summary, String extInfo, String xx, String thumbnailUrl, String title) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareURLToQQFriend(summary, extInfo, xx, thumbnailUrl, title);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareURLToQQFriend"));
        }
    }

    public void shareURLToQZone(String summary, String extInfo, String xx, String thumbnailUrl, String title) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareURLToQZone(summary, extInfo, xx, thumbnailUrl, title);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareURLToQZone"));
        }
    }

    public void shareURLToWXFriend(String summary, String extInfo, String xx, String thumbnailUrl, String title) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareURLToWXFriend(summary, extInfo, xx, thumbnailUrl, title);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareURLToWXFriend"));
        }
    }

    public void shareURLToWXTimeline(String summary, String extInfo, String xx, String thumbnailUrl, String title) {
        IShareModule inner = getOrLoadShareInnerInterface();
        if (inner != null) {
            inner.shareURLToWXTimeline(summary, extInfo, xx, thumbnailUrl, title);
        } else {
            Logger.error(TAG, ErrorUtil.getModuleNotFoundMessage("shareURLToWXTimeline"));
        }
    }

}
