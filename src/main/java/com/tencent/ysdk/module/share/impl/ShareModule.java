/*
 * Runs the game's shares to QQ, QZone, WeChat and the forum, and turns each platform's reply into
 * a ShareRet delivered to callback. Every public share call first replaces the shared shareRet
 * with a new one holding type, extInfo, capture flag and URL. It then either dispatches a URL
 * share or saves the bitmap as a PNG and sends a ShareImageTask through RequestManager. Replies
 * return by different paths, each writing retCode and retMsg into the current shareRet: QQ through
 * onActivityResult into QqListener, WeChat through handleWxResponse into notifyResult, and the
 * forum through BbsListener. init must run first, because it builds the senders, the QQ listener,
 * the capturer holder and callback only when the share switch is on.
 */
package com.tencent.ysdk.module.share.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.libware.crypto.HashUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.impl.StatReporter;
import com.tencent.ysdk.module.share.IShareModule;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.share.task.ShareImageTask;
import com.tencent.ysdk.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.module.user.impl.wx.WXLoginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

// ShareModule: share dispatch — captures screen, decides QQ/WeChat/BBS,
// shows panel, builds/downloads images and dispatches url/image shares;
// reports share actions.
public class ShareModule extends BaseModule implements IShareModule {

    public static final String TAG = "";
    /**
     * handleWxResponse claims a WeChat response only when its transaction string starts with this
     * prefix; any other response is left to other handlers.
     */
    public static final String WX_SHARE_PREFIX = "WXShare";

    /**
     * Holds the callback passed to setShareCallBack. The reply paths in this class call callback,
     * not this field.
     */
    ShareCallBack userCallback;
    /**
     * Built in initSenders; it stays null when init has not run or the switch is off, and every
     * reply path then skips the notification.
     */
    ShareCallBack callback;
    /**
     * The single share in progress, null until the first share call. Because each share call
     * replaces it, a late reply to an earlier share fills in and reports the newest share.
     */
    ShareRet shareRet;

    private SharePanel sharePanel;
    /**
     * Null whenever initSenders has not run; captureScreen and setScreenCapturer use this to
     * detect that the module is off.
     */
    ScreenCapturerHolder screenCapturer;

    private Tencent tencent;
    private IWXAPI wxApi;
    QqShareSender qqSender;
    private QqListener qqListener;
    WxShareSender wxSender;
    BbsShareSender bbsSender;

    /**
     * Cleared by showSharePanelDefault. Image shares copy it into shareRet.isFromCap and pass it
     * to ShareImageTask.
     */
    boolean isFromCapture = false;

    public ShareModule() {
        name = "share";
    }

    /**
     * QQFriend and QZone images go through sendImageWorker; every other type, meaning the WeChat
     * and forum shares here, goes through sendImageTask. Each of those saves its own PNG. This
     * method then saves the bitmap once more to a new timestamp-named file, logs a build with code
     * 0 and returns that last file.
     */
    private File buildShareImage(Bitmap image, String title, String description) {

        if (this.shareRet.shareType == ShareType.QQFriend
                || this.shareRet.shareType == ShareType.QZone) {
            this.sendImageWorker(image, title, description, this.shareRet.shareType);
        } else {
            this.sendImageTask(image, title, description, this.shareRet.shareType);
        }

        File imgFile = saveBitmap(image);
        this.reportShare(0, "0", "", "build Image");

        return imgFile;
    }

    /**
     * QQ URL types go straight to qqSender, and WeChat URL types go through a UrlShareTask. Any
     * other type does nothing, so shareRet must already carry one of the four URL types.
     */
    private void dispatchUrlShare(String thumbUrl, String pageUrl, String title,
            String description) {
        if (shareRet.shareType == ShareRet.ShareType.QQFriendURL
                || shareRet.shareType == ShareRet.ShareType.QZoneURL) {
            sendUrlViaQq(thumbUrl, pageUrl, title, description, shareRet.shareType);
        } else if (shareRet.shareType == ShareRet.ShareType.WXFriendURL
                || shareRet.shareType == ShareRet.ShareType.WXTimeLineURL) {
            executeUrlShare(thumbUrl, pageUrl, title, description, shareRet.shareType);
        }
    }

    /**
     * Passed to QqShareSender and to Tencent.onActivityResultData, so QQ replies arrive here for
     * whichever share currently holds shareRet.
     */
    class QqListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Logger.debug(TAG, "");
            // Only onComplete guards against a reply arriving before any share call has set
            // shareRet.
            if (shareRet != null) {
                shareRet.retCode = ShareRet.SUCCESS;
                shareRet.retMsg = "";
                if (callback != null) {
                    callback.onSuccess(shareRet);
                }
            }
        }

        @Override
        public void onError(UiError qqError) {
            Logger.debug(TAG, "");
            shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
            // The three parts are joined with no separator. For example, message "x", code -6 and
            // detail "d" give "QQErrMsg:xQQErrCode:-6QQErrDetail:d".
            shareRet.retMsg = "QQErrMsg:" + qqError.errorMessage + "QQErrCode:"
                    + qqError.errorCode + "QQErrDetail:" + qqError.errorDetail;
            if (callback != null) {
                callback.onError(shareRet);
            }
        }

        @Override
        public void onCancel() {
            Logger.debug(TAG, "");
            shareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
            shareRet.retMsg = "";
            if (callback != null) {
                callback.onCancel(shareRet);
            }
        }

        @Override
        public void onWarning(int code) {
            Logger.debug(TAG, "QQLoginCallback onWarning " + code);

        }
    }

    /**
     * Given to BbsShareSender in initSenders. Forum outcomes use 8003 and 8004, or 7000 on
     * success, instead of the QQ codes.
     */
    public class BbsListener {
        public void reportBbsSuccess() {
            shareRet.retCode = ShareRet.SUCCESS;
            shareRet.retMsg = "";
            if (callback != null) {
                callback.onSuccess(shareRet);
            }
        }

        public void reportBbsError(String qqErrCode, String bbsErrMsg) {
            shareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
            // For example, code "100" with message "timeout" gives "BBSErrMsg:timeout
            // QQErrCode:100".
            shareRet.retMsg = "BBSErrMsg:" + bbsErrMsg + " QQErrCode:" + qqErrCode;
            if (callback != null) {
                callback.onError(shareRet);
            }
        }

        public void reportBbsCancel() {
            shareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
            shareRet.retMsg = "";
            if (callback != null) {
                callback.onCancel(shareRet);
            }
        }
    }

    /**
     * A share that never reached QQ, WeChat or the forum: the game gets onError with that code.
     */
    void notifyFailure(int retCode, String retMsg) {
        // Unlike notifyResult, this method does not check shareRet, so a share call must already
        // have set it.
        shareRet.retCode = retCode;
        shareRet.retMsg = retMsg;
        if (callback != null) {
            callback.onError(shareRet);
        }
    }

    /**
     * Reads the QQ and WeChat API objects from the user module at this point, so they are fixed
     * for the module's lifetime. Every field built here stays null while the share switch is off.
     */
    private void initSenders() {
        tencent = QQUserApi.getInstance().getQQApi();
        wxApi = WXLoginManager.getInstance().getWXApi();

        qqListener = new QqListener();
        qqSender = new QqShareSender(tencent, qqListener);
        wxSender = new WxShareSender(wxApi);
        bbsSender = new BbsShareSender(new BbsListener());
        screenCapturer = new ScreenCapturerHolder();
        // Replies are delivered through this wrapper around the module.
        callback = new ShareDispatchCallback(this);
    }

    /**
     * A null holder means init has not built the senders; the call then only logs and no capture
     * task starts.
     */
    @Override
    public void captureScreen() {
        if (screenCapturer == null) {
            Logger.error(TAG, "");
            return;
        }
        ScreenCaptureTask task = new ScreenCaptureTask(this);
        task.execute();

    }

    /**
     * Used only for the two WeChat URL types; the task receives this module and every share field.
     */
    private void executeUrlShare(final String thumbUrl, final String pageUrl,
            final String title, final String description, final ShareType type) {
        UrlShareTask task = new UrlShareTask(this, thumbUrl, type, pageUrl, title, description);
        task.execute();

    }

    /**
     * Any type other than QQFriendURL or QZoneURL is ignored.
     */
    private void sendUrlViaQq(String thumbUrl, String pageUrl, String title,
            String description, ShareType shareType) {
        if (shareType == ShareType.QQFriendURL) {
            qqSender.shareUrlToFriend(thumbUrl, pageUrl, title, description);
        } else if (shareType == ShareType.QZoneURL) {
            qqSender.shareUrlToQzone(thumbUrl, pageUrl, title, description);
        }
    }

    /**
     * Reads the whole response into memory in 1 KB chunks. The input stream is closed even if a
     * read throws, and the exception still reaches the caller.
     */
    final byte[] downloadBytes(final String imageUrl) throws IOException {
        int byteread;
        URL url = new URL(imageUrl);
        URLConnection conn = url.openConnection();
        InputStream inStream = conn.getInputStream();
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream btStream = new ByteArrayOutputStream();
        try {
            while ((byteread = inStream.read(buffer)) != -1) {
                btStream.write(buffer, 0, byteread);
            }
        } finally {
            inStream.close();
        }
        byte[] bts = btStream.toByteArray();
        btStream.close();
        return bts;
    }

    /**
     * Caches by URL: the file name is the MD5 of the URL in the app cache directory, so a second
     * call with the same URL returns the stored file without any network access. An IOException
     * from createNewFile propagates before the try, so no file is left behind.
     */
    File downloadImage(final String imageUrl) throws IOException {
        String filenameMD5 = HashUtils.md5(imageUrl);
        Context ctx = YsdkCore.getInstance().getContext();
        File tmpfile = ctx.getCacheDir();
        File file = new File(tmpfile.toString(), filenameMD5);
        if (!file.exists()) {
            file.createNewFile();
            int byteread;
            InputStream inStream = null;
            OutputStream os = null;
            try {
                URL url = new URL(imageUrl);
                URLConnection conn = url.openConnection();
                inStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                os = new FileOutputStream(file);
                while ((byteread = inStream.read(buffer)) != -1) {
                    os.write(buffer, 0, byteread);
                }
            } catch (IOException e) {
                // A part of the image must not pass for the cached image on the next call.
                file.delete();
                throw e;
            } finally {
                if (os != null) {
                    os.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            }
        }
        return file;
    }

    /**
     * Needs a non-null shareRet with a shareType; channel, capture flag and extInfo come from it,
     * and the error code and message come from the caller.
     */
    protected void reportShare(int code, String errCode, String errMsg, String eventName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shareChannel", this.shareRet.shareType.name());
        params.put("isScreenCap", String.valueOf(this.shareRet.isFromCap));
        params.put("extInfo", this.shareRet.extInfo);
        params.put("errCode", errCode);
        params.put("errMsg", errMsg);
        StatReporter.reportWithLogin("YSDK_Icon_SHARE_API", code, eventName, params);
    }

    /**
     * The name is "game", then a 17-digit timestamp down to milliseconds, then ".png". Two saves
     * in the same millisecond reuse one name, and the second overwrites the first. Every I/O error
     * is only printed, and the File is returned even if nothing was written to it.
     */
    public File saveBitmap(Bitmap bitmap) {
        long currTime = System.currentTimeMillis();
        String strDateFormat = "yyyyMMddHHmmssSSS";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat);
        String date = simpleDateFormat.format(new Date(currTime));
        String filename = String.format("game%s.png", date);
        Context ctx = YsdkCore.getInstance().getContext();
        File tmpfile = ctx.getCacheDir();
        File file = new File(tmpfile.toString(), filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * QQ results go to the same qqListener used when the share was sent. Any other request code is
     * ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // QQ / QZone share request codes
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
        }
    }

    /**
     * With no callback, returns before touching shareRet. Otherwise it maps WeChat's code to a
     * ShareRet code: for example, ERR_USER_CANCEL becomes 7001 through onCancel, ERR_OK becomes
     * 7000 through onSuccess, and any code not listed becomes 7006 through onError.
     */
    private void notifyResult(int errCode) {
        if (this.callback == null) {
            return;
        }
        switch (errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                shareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
                shareRet.retMsg = "";
                callback.onError(shareRet);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                shareRet.retMsg = "";
                callback.onError(shareRet);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                shareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
                shareRet.retMsg = "";
                callback.onError(shareRet);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                shareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
                shareRet.retMsg = "";
                callback.onError(shareRet);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                shareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
                shareRet.retMsg = "";
                callback.onCancel(shareRet);
                break;
            case BaseResp.ErrCode.ERR_OK:
                shareRet.retCode = ShareRet.SUCCESS;
                shareRet.retMsg = "";
                callback.onSuccess(shareRet);
                break;

            default:
                shareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
                shareRet.retMsg = "";
                callback.onError(shareRet);
                break;

        }

    }

    /**
     * Marks the share as not coming from a screen capture and cleans the tag before the panel sees
     * it.
     */
    @Override
    public void showSharePanelDefault(final Bitmap image, final String description,
            final String title, final String tag) {
        this.isFromCapture = false;
        this.showSharePanel(image, description, title, this.isFromCapture,
                this.sanitizeExtInfo(tag));
    }

    /**
     * The open event is reported before the panel is shown, whatever the user then picks.
     */
    public void showSharePanel(final Bitmap image, final String description,
            final String title, final boolean isfromCapture, final String tag) {
        Logger.debug(TAG, "show share panel");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isScreenCap", String.valueOf(isfromCapture));
        params.put("extInfo", tag);
        StatReporter.reportWithLogin("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", params);

        // Built once, with the activity current at first use, and reused for every later call.
        if (this.sharePanel == null) {
            this.sharePanel = new SharePanel(YsdkCore.getInstance().getActivity());
        }

        this.sharePanel.setFromCapture(isfromCapture);
        this.sharePanel.setImage(image);
        // A new listener is set on each call, so the panel always acts on this call's image, texts
        // and tag.
        this.sharePanel.setListener(
                new SharePanelCallback(this, image, description, title, tag));
        this.sharePanel.show();
    }

    @Override
    public void setShareCallBack(ShareCallBack pShareCallBack) {
        this.userCallback = pShareCallBack;
    }

    /**
     * With the module off, the capturer is dropped with only a log line.
     */
    @Override
    public void setScreenCapturer(IScreenImageCapturer pScreenCapturer) {
        if (this.screenCapturer == null) {
            Logger.info(TAG, "Share Module is closed");
            return;
        }
        this.screenCapturer.setCapturer(pScreenCapturer);
    }

    @Override
    public void shareUrlToQqFriend(String thumbUrl, String pageUrl, String title,
            String description, String extInfo) {
        // Unlike the other three URL shares, extInfo is stored here as given, without
        // sanitizeExtInfo.
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = extInfo;
        this.shareRet.shareType = ShareType.QQFriendURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = pageUrl;
        this.dispatchUrlShare(thumbUrl, pageUrl, title, description);
        // Reported with code 0 as soon as the dispatch call returns, not when the platform's final
        // reply arrives.
        ShareReporter.report(0, pageUrl, this.shareRet.shareType, "0", "");
    }

    /**
     * Returns true only when it consumed a WeChat share response; a null intent, another
     * transaction prefix or no current share returns false.
     */
    @Override
    public boolean handleWxResponse(Intent pData) {
        Logger.debug(TAG, "onResp");
        // wx
        if (pData == null) {
            return false;
        }
        String transaction = pData.getStringExtra("wx_transaction");
        if (TextUtils.isEmpty(transaction) == false
                && transaction.startsWith(WX_SHARE_PREFIX) == true) {
            if (this.shareRet == null) {
                return false;
            }
            // A missing code falls back to -1, which notifyResult maps like any other value.
            int errCode = pData.getIntExtra("wx_share_err_code", -1);
            this.notifyResult(errCode);
            return true;
        }
        return false;
    }

    // QQ Share
    @Override
    public void shareImageToQqFriend(final Bitmap image, final String title,
            final String description, final String extInfo) {
        // The tag is stored without sanitizing. The click is reported after the image build,
        // whether the build succeeded or not.
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = extInfo;
        this.shareRet.shareType = ShareType.QQFriend;
        this.shareRet.isFromCap = this.isFromCapture;

        this.buildImageSafely(image, title, description, extInfo);

        this.reportShareClick();
    }

    @Override
    public void shareUrlToQzone(String thumbUrl, String pageUrl, String title,
            String description, String tag) {
        String cleanTag = this.sanitizeExtInfo(tag);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.QZoneURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = pageUrl;
        this.dispatchUrlShare(thumbUrl, pageUrl, title, description);
        ShareReporter.report(0, pageUrl, this.shareRet.shareType, "0", "");
    }

    @Override
    public void shareImageToQzone(final Bitmap image, final String title,
            final String description, final String tag) {
        String cleanTag = this.sanitizeExtInfo(tag);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.QZone;
        this.shareRet.isFromCap = this.isFromCapture;
        // QZone reports the click before building the image; the other image shares report it
        // after.
        reportShareClick();
        this.buildImageSafely(image, title, description, cleanTag);
    }

    @Override
    public void shareUrlToWxFriend(String thumbUrl, String pageUrl, String title,
            String description, String tag) {
        String cleanTag = this.sanitizeExtInfo(tag);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.WXFriendURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = pageUrl;
        this.dispatchUrlShare(thumbUrl, pageUrl, title, description);
        ShareReporter.report(0, pageUrl, this.shareRet.shareType, "0", "");
    }

    @Override
    public void shareImageToWxFriend(final Bitmap image, final String title,
            final String description, final String extInfo) {
        String cleanTag = this.sanitizeExtInfo(extInfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.WXFriend;
        this.shareRet.isFromCap = this.isFromCapture;

        this.buildImageSafely(image, title, description, cleanTag);
        reportShareClick();
    }

    @Override
    public void shareUrlToWxTimeline(String thumbUrl, String pageUrl, String title,
            String description, String tag) {
        String cleanTag = this.sanitizeExtInfo(tag);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.WXTimeLineURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = pageUrl;
        this.dispatchUrlShare(thumbUrl, pageUrl, title, description);
        ShareReporter.report(0, pageUrl, this.shareRet.shareType, "0", "");
    }

    @Override
    public void shareImageToWxTimeline(final Bitmap image, final String title,
            final String description, final String extInfo) {
        String cleanTag = this.sanitizeExtInfo(extInfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.WXTimeLine;
        this.shareRet.isFromCap = this.isFromCapture;

        this.buildImageSafely(image, title, description, cleanTag);
        reportShareClick();
    }

    /**
     * 上报分享点击
     */
    private void reportShareClick() {
        // shareChannel
        HashMap<String, String> params = new HashMap<>();
        params.put("shareChannel", this.shareRet.shareType.name());
        params.put("isScreenCap", String.valueOf(this.shareRet.isFromCap));
        params.put("extInfo", this.shareRet.extInfo);
        StatReporter.reportWithLogin("YSDK_Icon_SHARE_CLICK", 0, "click", params);
    }

    /**
     * Any exception from building the image is printed and reported with code -1 and "Native
     * Error", and the method returns null. The cleanTag argument is not used.
     */
    File buildImageSafely(Bitmap image, String title, String description,
            String cleanTag) {
        try {
            return this.buildShareImage(image, title, description);
        } catch (Exception e) {
            e.printStackTrace();
            this.reportShare(-1, "-1", "Native Error", "build Image");
            return null;
        }
    }

    // BBS Share
    public void shareImageToBbs(final Bitmap image, final String title, final String description,
            final String extInfo) {
        String cleanTag = this.sanitizeExtInfo(extInfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = cleanTag;
        this.shareRet.shareType = ShareType.BBS;
        this.shareRet.isFromCap = this.isFromCapture;
        this.buildImageSafely(image, title, description, cleanTag);
        reportShareClick();
    }

    /**
     * Saves its own PNG and sends it in a ShareImageTask whose result goes to a ShareImageCallback
     * carrying the file, type, title and description.
     */
    private void sendImageTask(final Bitmap image, final String title, final String description,
            final ShareType shareType) {

        File file = this.saveBitmap(image);
        ShareImageTask task = new ShareImageTask(file, this.shareRet.shareType, this.isFromCapture,
                new ShareImageCallback(this, file, shareType, title, description));
        RequestManager.getInstance().sendRequest(task);

    }

    /**
     * Same as sendImageTask, except that the task's result goes to a ShareImageWorker, which also
     * receives this module.
     */
    private void sendImageWorker(final Bitmap image, final String title,
            final String description, final ShareType shareType) {
        File file = this.saveBitmap(image);
        ShareImageWorker worker = new ShareImageWorker(this, shareType, title, description, file);
        ShareImageTask task = new ShareImageTask(file, this.shareRet.shareType, this.isFromCapture,
                worker);
        RequestManager.getInstance().sendRequest(task);
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to on. When it is off, no sender or callback is built, and share
        // calls have nothing to send through.
        if (Config.isSwitchEnabled("YSDK_SHARE_SWITCH", true)) {
            this.initSenders();
        } else {
            Logger.info(TAG, "Share Module is closed");
        }
    }

    /**
     * Null or empty input becomes "". Otherwise the value is trimmed, shortened and then checked.
     */
    private String sanitizeExtInfo(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String trimmed = value.trim();
        // Exactly 20 characters are kept whole, but 21 or more are cut to the first 19. For
        // example, "  level_3 " gives "level_3", and "a-b" gives "" because "-" is not a word
        // character.
        if (trimmed.length() > 20) {
            trimmed = trimmed.substring(0, 19);
        }
        // Only letters, digits and underscores come back to the game.
        if (trimmed.matches("\\w*")) {
            return trimmed;
        }
        return "";
    }
}
