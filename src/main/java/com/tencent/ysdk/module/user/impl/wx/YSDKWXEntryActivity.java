/*
 * Android activity that WeChat starts to deliver its requests and responses. On create or on a new
 * intent, it logs the extras and saves platformId, the message ext and the card list from them. It
 * then builds an IWXAPI with the app id read from the ysdkconf.ini asset and passes the intent to
 * it, and that call dispatches back to onReq or onResp. onReq starts the app's launch activity and
 * also hands a rebuilt intent to YsdkCore. onResp packs the result fields into an intent for
 * YsdkCore and then closes this activity.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.libware.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

  /**
   * Key read from the ysdkconf.ini asset to get the WeChat app id.
   */
  public static final String KEY_WX_APPID = "WX_APP_ID";

  /**
   * This field and the two below are set by readPlatformInfo and copied into the outgoing intents;
   * they stay null when the launching intent has no extras.
   */
  private String platformId;

  private String wxMessageExt;

  private String wxAddCardList;

  /**
   * defaultValue is only returned when context is null. A missing key, an empty value or an
   * IOException all give "", not the default. A found value is trimmed, so " wx1 " becomes "wx1".
   */
  private static String readConfigValue(Context context, String fileName, String key,
      String defaultValue) {
    InputStream inputStream = null;
    String value = "";
    try {
      if (context == null) {
        Logger.error("YSDK_USER_WX", "readConfigFromFile context is null");
        value = defaultValue;
      } else {
        inputStream = context.getResources().getAssets().open(fileName);
        Properties properties = new Properties();
        properties.load(inputStream);
        String data = properties.getProperty(key, "");
        if (data == null || data.length() == 0) {
          Logger.info("YSDK_USER_WX", "no key: " + key);
        } else {
          value = data.trim();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return value;
  }

  /**
   * A new API object is created and registered on every call. handleIntent then calls onReq or
   * onResp on this activity for the current getIntent(). Its exceptions are only logged by class
   * name.
   */
  private void initWxApi() {
    Logger.info("YSDK_USER_WX", "initEntry");
    String wxAppId = readConfigValue(this, "ysdkconf.ini", KEY_WX_APPID, "");
    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
    wxApi.registerApp(wxAppId);
    try {
      wxApi.handleIntent(getIntent(), this);
    } catch (Exception e) {
      Logger.error("YSDK_USER_WX", e.getClass().getName());
      e.printStackTrace();
    }
  }

  /**
   * Returns early when there are no extras, so "intent content end" is only logged after a bundle
   * was printed.
   */
  private void logIntent(Intent intent) {
    Logger.info("YSDK_USER_WX", "TestPlatform");

    if (intent == null) {
      Logger.info("YSDK_USER_WX", "wx intent is NULL");
    } else {
      try {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
          Logger.info("YSDK_USER_WX", "wx getExtras is NULL");
          return;
        } else {
          Logger.printBundle("YSDK_USER_WX", bundle);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Logger.info("YSDK_USER_WX", "intent content end");
    }
  }

  private void readPlatformInfo(Intent intent) {
    Logger.info("YSDK_USER_WX", "setPlatformInfo");
    try {
      if (intent == null || intent.getExtras() == null) {
        Logger.info("YSDK_USER_WX", "setPlatformInfo intent or intent.getExtras is null");
      } else {
        // Reads getIntent() rather than the parameter; onNewIntent calls setIntent first, so both
        // refer to the same intent.
        Bundle bundle = getIntent().getExtras();
        platformId = bundle.getString("platformId");
        wxMessageExt = bundle.getString("_wxobject_message_ext");
        wxAddCardList = bundle.getString("_wxapi_add_card_to_wx_card_list");
      }
    } catch (Exception e) {
      Logger.error("YSDK_USER_WX", e.getClass().getName());
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.info("YSDK_USER_WX", "YSDKWXEntryActivity onCreate");
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before any content is set, which is why this comes straight
    // after super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    logIntent(getIntent());
    readPlatformInfo(getIntent());
    initWxApi();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Logger.info("YSDK_USER_WX", "YSDKWXEntryActivity onNewIntent");
    super.onNewIntent(intent);
    logIntent(intent);
    // Must run before readPlatformInfo and initWxApi, because both read getIntent() and would
    // otherwise see the old intent.
    setIntent(intent);
    readPlatformInfo(intent);
    initWxApi();
  }

  @Override
  public void onReq(BaseReq req) {
    Logger.info("YSDK_USER_WX", "onReq");
    Logger.info("YSDK_USER_WX",
        req.openId == null ? "OpenID Null" : "".equals(req.openId) ? "OpenID is empty"
            : ("OpenID : " + req.openId));
    // Normalised to "" so that the wx_openId extra below is never null.
    if (req.openId == null) {
      req.openId = "";
    }

    Intent intent =
        getPackageManager().getLaunchIntentForPackage(getPackageName());
    // SINGLE_TOP lets a launch activity that is already on top receive onNewIntent instead of a
    // new instance being created.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("wx_callback", "onReq");

    Logger.info("YSDK_USER_WX", "onReq" + wxMessageExt);

    if (req instanceof LaunchFromWX.Req) {
      Logger.info("YSDK_USER_WX", "LaunchFromWX.Req");
      intent.putExtra("wx_mediaTagName", "wgWXGameRecommend");
      LaunchFromWX.Req launchReq = (LaunchFromWX.Req) req;
      intent.putExtra("messageExt", launchReq.messageExt);
      intent.putExtra("country", launchReq.country);
      intent.putExtra("lang", launchReq.lang);
    } else if (req instanceof ShowMessageFromWX.Req) {
      Logger.info("YSDK_USER_WX", "ShowMessageFromWX.Req");
      ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
      WXMediaMessage mediaMsg = showReq.message;
      // The cast requires the message's media object to be a WXAppExtendObject; its extInfo
      // becomes the tag name.
      intent.putExtra("wx_mediaTagName", ((WXAppExtendObject) mediaMsg.mediaObject).extInfo);

      intent.putExtra("country", showReq.country);
      intent.putExtra("lang", showReq.lang);
      Logger.info("YSDK_USER_WX", "mediaMsg.messageExt" + mediaMsg.messageExt);
      // Falls back to the messageExt taken from the launching intent's extras when the message's
      // own one is empty.
      intent.putExtra("messageExt",
          StringUtils.isEmpty(mediaMsg.messageExt) ? wxMessageExt
              : mediaMsg.messageExt);
    }
    intent.putExtra("wx_transaction", req.transaction);
    intent.putExtra("wx_openId", req.openId);
    intent.putExtra("platformId", platformId);
    Logger.info("YSDK_USER_WX", "打印最终给ysdk 的intent ---- s\n");
    Logger.logIntent("YSDK_USER_WX", intent);
    Logger.info("YSDK_USER_WX", "打印最终给ysdk 的intent ---- e\n");

    TaskDispatcher.getInstance().execute(new WxOnReqReporter(this));

    Logger.info("YSDK_LOGIN_WX", "wx get req");

    // The same intent both brings the app's launch activity forward and is handed to YsdkCore
    // directly.
    startActivity(intent);
    YsdkCore.getInstance().handleIntent(intent);
  }

  /**
   * Unlike onReq, no activity is started: the intent has no target and only goes to YsdkCore.
   */
  @Override
  public void onResp(BaseResp resp) {
    Logger.info("YSDK_USER_WX", "onResp");
    try {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("wx_callback", "onResp");
      intent.putExtra("wx_errCode", resp.errCode);
      intent.putExtra("wx_errStr", resp.errStr);
      intent.putExtra("wx_transaction", resp.transaction);
      intent.putExtra("wx_openId", resp.openId);
      intent.putExtra("platformId", platformId);
      Logger.info("YSDK_USER_WX", "transaction: " + resp.transaction);

      if (resp instanceof SendAuth.Resp) {
        SendAuth.Resp loginResp = (SendAuth.Resp) resp;
        Logger.info("YSDK_USER_WX", "code: " + loginResp.code);
        intent.putExtra("wx_code", loginResp.code);
        intent.putExtra("country", loginResp.country);
        intent.putExtra("lang", loginResp.lang);
      }

      if (resp instanceof SendMessageToWX.Resp) {
        // Only transactions that start with "WXShare", such as "WXShare42", get a share error
        // code.
        if (TextUtils.isEmpty(resp.transaction) || !resp.transaction.startsWith("WXShare")) {
          //do not hande as wx share
        } else {
          Logger.info("YSDK_USER_WX", "share code: " + resp.errCode);
          intent.putExtra("wx_share_err_code", resp.errCode);
        }
      }

      // The saved card list is attached only for this exact transaction name.
      if ("wechatAddCardToWXCardPackage".equals(resp.transaction)) {
        intent.putExtra("_wxapi_add_card_to_wx_card_list",
            wxAddCardList);
      }

      Logger.info("YSDK_LOGIN_WX", "wx get resp");

      YsdkCore.getInstance().handleIntent(intent);
      // An exception anywhere above is caught below after this point is skipped, so this activity
      // then stays open.
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
