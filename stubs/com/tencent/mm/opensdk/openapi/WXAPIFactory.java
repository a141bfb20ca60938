// Stand-in for the WeChat open SDK and the WeChat app (sign-in app). When Android's package
// manager knows com.tencent.mm, the app answers a sign-in request by opening the game's entry
// activity (the one registered for the scheme "<appId>") with an auth code made from the request;
// handleIntent in that activity turns the extras back into SendAuth.Resp or LaunchFromWX.Req. A
// share of a web page or a readable image file is sent at once and answered the same way with a
// SendMessageToWX.Resp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String KEY_COMMAND = "wx_stand_in_command";
    private static final String KEY_CODE = "wx_stand_in_code";
    private static final String KEY_STATE = "wx_stand_in_state";
    private static final String KEY_TRANSACTION = "wx_stand_in_transaction";
    private static final String KEY_OPENID = "wx_stand_in_openid";
    private static final String KEY_MESSAGE_EXT = "_wxobject_message_ext";
    private static final AtomicInteger codes = new AtomicInteger();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    /**
     * The WeChat app's own side, for the example and tests: the user opens the game from WeChat,
     * which starts the game's entry activity with a LaunchFromWX.Req. False when WeChat is not
     * installed or the game registered no entry activity for the app id.
     */
    public static boolean launchFromWX(Context context, String appId, String messageExt) {
        Intent intent = entryIntent(context.getApplicationContext(), appId);
        if (intent == null) {
            return false;
        }
        intent.putExtra(KEY_COMMAND, "launch");
        intent.putExtra(KEY_TRANSACTION, "launch" + codes.incrementAndGet());
        intent.putExtra(KEY_OPENID, "");
        intent.putExtra(KEY_MESSAGE_EXT, messageExt);
        context.getApplicationContext().startActivity(intent);
        return true;
    }

    private static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An intent for the game's activity that handles the scheme "<appId>", or null.
     */
    private static Intent entryIntent(Context context, String appId) {
        if (!isInstalled(context) || appId == null || appId.isEmpty()) {
            return null;
        }
        Intent query = new Intent(Intent.ACTION_VIEW, Uri.parse(appId + "://"));
        query.addCategory(Intent.CATEGORY_DEFAULT);
        query.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(query, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean isValidShare(BaseReq req) {
        if (!(req instanceof SendMessageToWX.Req) || ((SendMessageToWX.Req) req).message == null) {
            return false;
        }
        Object media = ((SendMessageToWX.Req) req).message.mediaObject;
        if (media instanceof WXWebpageObject) {
            String url = ((WXWebpageObject) media).webpageUrl;
            return url != null && !url.isEmpty();
        }
        return media instanceof WXImageObject && ((WXImageObject) media).imagePath != null
                && new File(((WXImageObject) media).imagePath).canRead();
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            registered = id != null && id.equals(appId) && !id.isEmpty();
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            return isInstalled(context);
        }

        /**
         * A sign-in request: the user agrees, and WeChat opens the entry activity with a one-time
         * code "wxcode_<appId>_<n>". A share: the user sends it, and WeChat answers ERR_OK. Any
         * other request, or a share of no page or no readable image, is refused (false).
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !(req instanceof SendAuth.Req || isValidShare(req))) {
                return false;
            }
            Intent intent = entryIntent(context, appId);
            if (intent == null) {
                return false;
            }
            if (req instanceof SendMessageToWX.Req) {
                intent.putExtra(KEY_COMMAND, "share");
                intent.putExtra(KEY_TRANSACTION, req.transaction);
                context.startActivity(intent);
                return true;
            }
            intent.putExtra(KEY_COMMAND, "auth");
            intent.putExtra(KEY_CODE, "wxcode_" + appId + "_" + codes.incrementAndGet());
            intent.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
            intent.putExtra(KEY_TRANSACTION, req.transaction);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String command = intent == null ? null : intent.getStringExtra(KEY_COMMAND);
            if ("auth".equals(command)) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = intent.getStringExtra(KEY_CODE);
                resp.state = intent.getStringExtra(KEY_STATE);
                resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
                resp.country = "CN";
                resp.lang = "zh_CN";
                handler.onResp(resp);
                return true;
            }
            if ("share".equals(command)) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
            if ("launch".equals(command)) {
                LaunchFromWX.Req req = new LaunchFromWX.Req();
                req.transaction = intent.getStringExtra(KEY_TRANSACTION);
                req.openId = intent.getStringExtra(KEY_OPENID);
                req.messageExt = intent.getStringExtra(KEY_MESSAGE_EXT);
                req.country = "CN";
                req.lang = "zh_CN";
                handler.onReq(req);
                return true;
            }
            return false;
        }
    }
}
