/*
 * Runs WeChat login for the SDK user layer: it starts authorization through the WeChat app, or
 * through a QR-code activity when the app is absent, captures the resulting callback intent into
 * pendingRet, and then checks tokens or auth codes with the backend through LoginRequest or
 * TokenCheckRequest. Each backend reply goes to a LoginCheckCallback, which passes it through
 * anti-addiction, real-name or error handling before saving the record, reporting stats and
 * notifying the UserListener. Public entry points only post messages, so interactive login runs on
 * loginHandler's looper and local, launch, auto, query and guest work run on callbackHandler's
 * looper. Shared state is cachedLoginRet (the in-memory copy of the stored record), pendingRet
 * (the last callback result), wxCallbackReceived and the refresh throttle time. init must run
 * first, because it creates both handlers and the API object.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.framework.task.EventDispatcher;
import com.tencent.ysdk.framework.task.ModuleTask;
import com.tencent.ysdk.framework.verification.SdkVerifier;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameListener;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.StatConstants.StatLevel;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.FreeLoginModule;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.wx.db.LoginRecordStore;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.module.user.impl.wx.request.LoginRequest;
import com.tencent.ysdk.module.user.impl.wx.request.LoginResponse;
import com.tencent.ysdk.module.user.impl.wx.request.TokenCheckRequest;
import com.tencent.ysdk.module.user.impl.wx.request.UserInfoRequest;
import com.tencent.ysdk.module.user.impl.wx.request.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Login types are plain ints used as session.loginType and stat tickets: 1 is a callback-driven
 * first login, 12 the QR fallback, 2, 3 and 5 local login, 6, 7 and 8 launch login, and 9, 10 and
 * 11 auto login. statConfigs and the isXxxLoginType helpers both classify by these numbers.
 */
public class WXUserModule extends BaseModule implements FreeLoginModule {

	public static final String LOG_TAG = "YSDK_USER_WX";

	/**
	 * Set as SendAuth.Req.transaction in loginAsync and matched against the "wx_transaction" extra
	 * in handleIntent, so only callbacks of this module's auth request reach handleLoginCallback.
	 */
	public static final String WX_LOGIN_TRANSACTION = "YSDKAuthLogin";
	public static final String STAT_EVENT_NAME_FRIST_SCAN_LOGIN="YSDK_User_Login_FirstScanLogin_WX";

	/**
	 * Lazily filled from LoginRecordStore by getCachedLoginRet, replaced by saveLoginRecord and
	 * cleared by logout. getCachedLoginRet hands out copies, so callers never change it through
	 * that path.
	 */
	private WXUserLoginRet cachedLoginRet=null;
	/**
	 * Written by handleLoginCallback or handleQrcodeIntent, exposed raw by getLaunchRecord, and
	 * read then set to null by launchLoginAsync, so one callback feeds at most one launch login.
	 */
	private WXUserLoginRet pendingRet =null;


	/**
	 * Created only when init finds a non-empty app id; getPlatformObject returns this same
	 * instance, or null.
	 */
	private IWXAPI wxApi = null;

	//收到微信授权回调后置为true，用于选择唤醒登录的上报类型
	private boolean wxCallbackReceived = false;
	/**
	 * Epoch seconds at which refreshWXToken last sent a request. The starting value 0 lets the
	 * first refresh through at once.
	 */
	private long lastRefreshSeconds = 0;


	public WXUserModule() {
		this.name = "user_wx";
	}

	@Override
	public void init() {

		Logger.info(LOG_TAG, "WXUserModule init start");

		String appId = YsdkCore.getInstance().getWxAppId();
		if (!StringUtils.isEmpty(appId)) {
			wxApi = WXAPIFactory.createWXAPI(YsdkCore.getInstance()
					.getContext(), appId);
			// Registration follows creation so the WeChat app accepts this app id's requests made
			// through wxApi.
			wxApi.registerApp(appId);
		} else {
			Logger.error("appid may be null");
		}

		Logger.info(LOG_TAG, "WeixinSDKVersionName: android 5.1.6");

		Logger.info(LOG_TAG, "WeixinSDKVersionCode: 620824064");

		Logger.info(LOG_TAG, "WeixinClient: "
				+ YsdkCore.getInstance().getPlatformVersion(ePlatform.WX));

		// Looper 0 serves interactive login and looper 1 serves every other flow. Both handlers
		// must exist before any entry point posts to them.
		Looper loginLooper = YsdkCore.getInstance().getLooper(0);
		loginHandler=new LoginHandler(loginLooper);
		Looper callbackLooper = YsdkCore.getInstance().getLooper(1);
		callbackHandler = new CallbackHandler(callbackLooper);
		// Assigns the returned copy, so the cached record carries the ret, flag and msg computed
		// at init time. Every later getCachedLoginRet call recomputes them on a fresh copy anyway.
		cachedLoginRet = getCachedLoginRet();   //内部有时间过期校验
		Logger.info(LOG_TAG, "WXUserModule init start");
	}

	@Override
	protected void selfCheck() {
		// Verifies the manifest declarations that the WeChat integration relies on.
		WxManifestChecker.checkManifest();
	}


	private Handler callbackHandler;
	private Handler loginHandler;

	/**
	 * Receives login and relation notifications; while it is null, notifyGameLogin and
	 * notifyGameRelation only log a warning.
	 */
	UserListener userListener;


	//===================================================
	//FreeLoginModule 模块
	//===================================================

	/**
	 *  使用唤醒时得到的登录信息进行登录
	 */
	@Override
	public void loginWithLaunchRecord() {
		Logger.info("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");


		Message msg = new Message();
		// Message 3 makes CallbackHandler run launchLoginAsync, which consumes pendingRet.
		msg.what = 3;
		callbackHandler.sendMessage(msg);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// This module takes no activity results, because WeChat answers through handleIntent
		// instead.
		return false;
	}

	/**
	 *  使用本地记录登录
	 */
	@Override
	public void loginWithLocalRecord(boolean autoLogin) {
		Logger.info("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");

		Message msg = new Message();
		//判断自动登录还是手动登录
		msg.what = 2;
		// CallbackHandler tests arg1 > 0, so 1 selects autoLoginAsync and 0 selects
		// localLoginAsync.
		msg.arg1 = autoLogin ? 1 : 0;
		callbackHandler.sendMessage(msg);
	}

	@Override
	public void queryUserInfo(UserRelationListener listener) {
		Logger.info(LOG_TAG, "WX OK-queryUserInfo");
		// The listener travels in msg.obj; a null listener makes the result go to userListener
		// instead.
		Message msg = callbackHandler.obtainMessage(4);
		msg.obj = listener;
		callbackHandler.sendMessage(msg);
	}

	@Override
	public UserLoginRet getLoginRecord() {
		Logger.info(LOG_TAG, "WX OK-getLoginRecord");
		// Returns the status-recomputed copy converted to a UserLoginRet; the conversion can start
		// a token refresh when the copy's flag is 102002.
		return toUserLoginRet(getCachedLoginRet());
	}

	@Override
	public UserLoginRet getLaunchRecord() {
		// Returns the unconverted callback result, or null when no callback is waiting or it was
		// already used.
		return pendingRet;
	}

	@Override
	public Object getPlatformObject(){
		return wxApi;
	}

	@Override
	public void setUserListener(UserListener listener) {
		Logger.info("YSDK_DOCTOR", "WX OK-setUserListener");
		userListener = listener;
	}

	@Override
	public void login() {
		Logger.info("YSDK_DOCTOR", "WX OK-login");
		Message msg = new Message();
		msg.what = 1;
		// Message 1 is the only one LoginHandler acts on; it runs loginAsync on the login looper.
		loginHandler.sendMessage(msg);
	}

	@Override
	public void logout() {
		Logger.info(LOG_TAG, "logout");
		// Deletes every stored record and clears both in-memory results, so the next
		// getCachedLoginRet reloads from the emptied store.
		int userNum = LoginRecordStore.deleteAll();
		cachedLoginRet = null;
		pendingRet = null;
		Logger.info("logoutAsync userNum:" + userNum);
	}

	/**
	 * 处理微信SDK登录回调
	 * @return null为静默处理
	 */
	@Override
	public WakeupRet handleIntent(Intent intent) {
		Logger.info("YSDK_DOCTOR", "WX handleIntent");

		// Extras are copied into a local bundle; if copying throws, the method continues with
		// whatever was copied and the wx_callback check decides.
		Bundle bundle = new Bundle();
		try {
			if(intent == null || intent.getExtras() == null){
				Logger.warn(LOG_TAG, "WX handleIntent Bundle EMPTY");

				Logger.info("YSDK_LOGIN_WX", "wx handleIntent intent or extras null");
				return null;
			}
			bundle.putAll(intent.getExtras());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An intent without "wx_callback" did not come through the WeChat callback path; null
		// tells the caller there is nothing to handle.
		if (bundle.containsKey("wx_callback") == false) {
			return null;
		}

		String wxcallback =  bundle.getString("wx_callback");

		String transaction = bundle.getString("wx_transaction");
		int iError = bundle.getInt("wx_errCode");
		String sErrMsg = bundle.getString("wx_errStr");
		Logger.info(LOG_TAG,"handleWXCallback flag: " + iError);
		Logger.info(LOG_TAG,"handleWXCallback wxCallbackFlag: " + wxcallback);
		Logger.info(LOG_TAG,"handleWXCallback transaction: " + transaction);

		WakeupRet wakeUpRet = null;
		// The "onReq" check comes before the transaction check, so an onReq intent goes to the QR
		// handler even when its transaction matches.
		if("onReq".equals(wxcallback)){
			wakeUpRet = handleQrcodeIntent(iError, sErrMsg, bundle);
			// handleQrcodeIntent always returns a new object, so reading ret here needs no null
			// check.
			Logger.info("YSDK_LOGIN_WX", "wx handleIntent " + wakeUpRet.ret);
			return wakeUpRet;
		}else if(WX_LOGIN_TRANSACTION.equals(transaction)){
			return handleLoginCallback(iError, sErrMsg, bundle);
		}

		return null;
	}

	//===================================================
	//loginAsync
	//===================================================

	private int checkWXEnv() {
		Logger.info(LOG_TAG, "checkWXEnv");
		// Returns 2000 when the app is missing and 0 otherwise; loginAsync switches on this value.
		if (!wxApi.isWXAppInstalled()) {
			Logger.info("weixin not install");
			return 2000;
		}
		return 0;
	}

	/**
	 * login接口异步接口
	 */
	private void loginAsync() {

		Logger.info(LOG_TAG,"loginAsync");

		// Runs before the environment check, so the verifier sees every login attempt, including
		// ones that end in the QR fallback.
		SdkVerifier.onLogin();

		int code = checkWXEnv();

		WXUserLoginRet failedLoginRet = new WXUserLoginRet();
		// Only the platform is preset; each failure branch fills its own ret, flag and msg.
		failedLoginRet.platform = ePlatform.WX.val();

		Logger.info(LOG_TAG,"code :" + code);
		switch (code) {
			case 2000:

				Logger.info("YSDK_LOGIN_WX", "wx not install");

				Logger.info(LOG_TAG,"WX NotInstall Enter QRCode");

				// No game notification is sent on this branch; the result reaches the game later
				// through the QR activity and the callback path.
				failedLoginRet.flag = 2000;
				failedLoginRet.msg = "Weixin NOT Installed";

				// Ticket 12 selects the FirstScanLogin stat entry, reported before the QR activity
				// is launched.
				reportLoginStat(12, failedLoginRet, null, System.currentTimeMillis(), true);

				launchQRCodeActivity();
				break;

			case 2001:

				Logger.info("YSDK_LOGIN_WX", "wx not supportApi");

				failedLoginRet.ret = 1;
				failedLoginRet.flag = 2001;
				failedLoginRet.msg = "Weixin API NOT Support";

				// 微信登录：微信版本不支持
				notifyGameLogin(failedLoginRet, 1);

				reportLoginStat(1, failedLoginRet, null, System.currentTimeMillis(), true);

				return;

			default:
				// The auth result arrives asynchronously through handleIntent; sendReq's return
				// value only tells whether the request was dispatched to WeChat.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
				req.state = "none";
				req.transaction = WX_LOGIN_TRANSACTION;

				Logger.info(LOG_TAG,"wexin sendReq");

				boolean SendReqRet =wxApi.sendReq(req);
				Logger.info(LOG_TAG,"lauchWXPlatForm wx SendReqRet: " + SendReqRet);

				Logger.info("YSDK_LOGIN_WX", "wx sendReq " + SendReqRet);

				// A false return means WeChat never opened, so the game is told at once with login
				// type 1, a first login, and flag 2004.
				if (!SendReqRet) {

					failedLoginRet.ret = 1;
					failedLoginRet.flag = 2004;
					failedLoginRet.msg = "Weixin login fail, sendReq false";

					notifyGameLogin(failedLoginRet, 1);
					reportLoginStat(1, failedLoginRet, null, System.currentTimeMillis(), true);
				}

				break;
		}
	}

	/**
	 * 为微信扫码登录启动activity
	 */
	private void launchQRCodeActivity() {
		Logger.info(LOG_TAG, "lauchQRCodeActivity ");
		Logger.info("YSDK_LOGIN_WX", "wx scanLogin");
		QRActivity.start(YsdkCore.getInstance().getActivity());
	}

	/**
	 * 使用微信回调保存的结果（token 或 code）进行登录
	 */
	private void launchLoginAsync() {

		Logger.info(LOG_TAG, "launchLoginAsync");
		Logger.info("YSDK_LOGIN_WX", "wx launch login");

		// Works on a local reference to pendingRet; the field is cleared at the end of this method
		// whichever branch runs.
		WXUserLoginRet launchRet = pendingRet;
		// Branch order is: both tokens present, then only an auth code, then a callback with
		// neither, then no callback at all.
		if (launchRet != null && !StringUtils.isEmpty(launchRet.accessToken)
				&& !StringUtils.isEmpty(launchRet.refreshToken)) {
			//有token，直接校验登录
			Logger.info(LOG_TAG, "REQUEST_TICKET_WAKEUP_TOKEN_LOGIN");
			Logger.info("YSDK_LOGIN_WX", "wx check token");

			LoginSession session = new LoginSession();
			session.loginRet = launchRet;
			session.timestamp = System.currentTimeMillis();
			// Type 7 marks a launch login that checks tokens already held.
			session.loginType = 7;
			LoginCheckCallback callback = new LoginCheckCallback(session);

			LoginRequest request = new LoginRequest(session.loginType,
					launchRet.open_id, launchRet.accessToken, launchRet.refreshToken,
					launchRet.getRegChannel(),
					0, callback);
			RequestManager.getInstance().sendRequest(request);
		} else if ((launchRet != null && !StringUtils.isEmpty(launchRet.wxCode))) {
			// 有微信code，用code登录
			Logger.info(LOG_TAG, "REQUEST_TICKET_WAKEUP_CODE_LOGIN");
			Logger.info("YSDK_LOGIN_WX", "wx check first token");

			LoginSession session = new LoginSession();

			session.timestamp = System.currentTimeMillis();
			// Type 1 when this process received a WeChat auth callback, otherwise type 6; both
			// count as first logins in notifyGameLogin and both may open the real-name page.
			session.loginType = (wxCallbackReceived ? 1 : 6);
			session.loginRet = launchRet;

			LoginCheckCallback callback = new LoginCheckCallback(session);

			// The code is exchanged for tokens; the reply comes back to the same
			// LoginCheckCallback as a token check.
			TokenCheckRequest request = new TokenCheckRequest("",
					launchRet.wxCode, session.loginType, callback);

			RequestManager.getInstance().sendRequest(request);

		} else if (launchRet != null) {
			// 微信回调结果中没有token也没有code
			Logger.info(LOG_TAG, "wx login failed");

			launchRet = pendingRet;
			launchRet.ret = 1;
			launchRet.platform = ePlatform.WX.val();
			// A wakeup or an ERR_OK callback without a code left flag 0: no login came of it.
			if (launchRet.flag == 0) {
				launchRet.flag = 2004;
			}

			// Uses the same wxCallbackReceived switch, picking type 1 or launch-failure type 8.
			int loginType = (wxCallbackReceived) ? 1 : 8;

			notifyGameLogin(launchRet, loginType);
			reportLoginStat(loginType, launchRet, null, System.currentTimeMillis(), true);

		} else {
			// 没有微信回调结果
			Logger.info(LOG_TAG, "wake up login failed, token is not good!");

			// No callback result exists, so a fresh failure record with ret 1 and the default flag
			// is sent.
			WXUserLoginRet loginFailedRet = new WXUserLoginRet();

			loginFailedRet.ret = 1;
			loginFailedRet.platform = ePlatform.WX.val();
			loginFailedRet.msg = "wake up login failed, token is not good!";

			int loginType = (wxCallbackReceived) ? 1 : 8;

			notifyGameLogin(loginFailedRet, loginType);

			reportLoginStat(loginType, loginFailedRet, null,System.currentTimeMillis(), true);
		}

		//使用过后清空wx侧处理结果
		pendingRet = null;
	}

	/**
	 * 使用本地登录信息进行登录，不会触发微信登录
	 */
	public void localLoginAsync() {

		Logger.info(LOG_TAG,"localLoginAsync");

		// A copy whose ret, flag and msg reflect the current token expiry, not the stored values.
		WXUserLoginRet localRet = getCachedLoginRet();

		// ret is 0 only when both tokens are inside their safety margins, so the backend check
		// starts with type 2.
		if (localRet != null && localRet.ret == 0) {

			Logger.info("YSDK_LOGIN_WX", "wx local login async");

			Logger.info(LOG_TAG, "REQUEST_TICKET_CHECK_TOKEN");
			LoginSession session = new LoginSession();

			session.timestamp = System.currentTimeMillis();

			session.loginType = 2;

			session.loginRet = localRet;

			LoginCheckCallback callback = new LoginCheckCallback(session);

			LoginRequest request = new LoginRequest(session.loginType,
					localRet.open_id, localRet.accessToken, localRet.refreshToken,
					localRet.getRegChannel(),
					1, callback);

			RequestManager.getInstance().sendRequest(request);
		} else if (localRet != null && 102002 == localRet.flag) {
			//access token 过期，刷新token
			refreshWXToken(3, localRet);
		} else {
			Logger.info("YSDK_LOGIN_WX", "wx local login async fail");

			WXUserLoginRet failedLoginRet = new WXUserLoginRet();
			failedLoginRet.platform = ePlatform.WX.val();
			failedLoginRet.ret = 1;
			// 3100 covers both an expired refresh token and a missing record, the two cases
			// getCachedLoginRet maps to that flag.
			failedLoginRet.flag = 3100;
			failedLoginRet.msg = "wx local token invalid";
			notifyGameLogin(failedLoginRet, 5);

			reportLoginStat(5, failedLoginRet, null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * 本地自动登录
	 */
	public void autoLoginAsync(){

		Logger.info(LOG_TAG, "autoLoginAsync");

		// Same three-way split as localLoginAsync, but typed 9 (check), 10 (refresh) and 11
		// (failure), so handleLoginError may retry these instead of reporting.
		WXUserLoginRet wxUserLoginRet = getCachedLoginRet();

		if (wxUserLoginRet != null && wxUserLoginRet.ret == 0) {

			Logger.info("YSDK_LOGIN_WX", "local auto login");
			Logger.info(LOG_TAG, "REQUEST_TICKET_AUTO_LOGIN");

			LoginSession session = new LoginSession();
			session.timestamp = System.currentTimeMillis();
			session.loginType = 9;
			session.loginRet = wxUserLoginRet;
			LoginCheckCallback callback = new LoginCheckCallback(session);

			LoginRequest request = new LoginRequest(session.loginType, wxUserLoginRet.open_id, wxUserLoginRet.accessToken, wxUserLoginRet.refreshToken, wxUserLoginRet.getRegChannel(), 1, callback);
			RequestManager.getInstance().sendRequest(request);

		} else if(wxUserLoginRet != null && 102002 == wxUserLoginRet.flag) {
			refreshWXToken(10, wxUserLoginRet);
		} else {
			Logger.info("YSDK_LOGIN_WX", "local auto login fail");
			//本地记录不可用，认为登录无效
			WXUserLoginRet failedLoginRet = new WXUserLoginRet();
			failedLoginRet.platform = ePlatform.WX.val();
			failedLoginRet.ret = 1;
			failedLoginRet.flag = 3100;
			failedLoginRet.msg = "wx local token invalid";
			notifyGameLogin(failedLoginRet, 11);

			reportLoginStat(11, failedLoginRet, null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * 游客登录
	 */
	private void guestLoginAsync(WXUserLoginRet loginRet, int visitorSwitch) {
		// A null record is ignored with no notification; CallbackHandler only passes an object
		// that is a WXUserLoginRet.
		if (loginRet != null) {
			// Logs whether the device id is empty, not the id itself.
			Logger.info("YSDK_LOGIN_GUEST", "wx guest login visitorSwitch " + visitorSwitch + " , qId "
					+ TextUtils.isEmpty(DeviceUtil.getDeviceId()));

			LoginSession session = new LoginSession();
			session.timestamp = System.currentTimeMillis();
			// Guest login reuses local type 2; guestFlag makes failures close the anti-addiction
			// register window and is passed to the anti-addiction check.
			session.loginType = 2;
			session.loginRet = loginRet;
			session.guestFlag = true;
			LoginCheckCallback callback = new LoginCheckCallback(session);

			LoginRequest request = new LoginRequest(session.loginType, loginRet.open_id,
					loginRet.accessToken, loginRet.refreshToken,
					loginRet.getRegChannel(), 1, callback);
			// visitorSwitch is the arg1 that AntiAddictCallback.onRequestLogin placed in the
			// message.
			request.setVisitorSwitch(visitorSwitch);
			RequestManager.getInstance().sendRequest(request);
		}
	}

	/**
	 * 查询用户信息
	 */
	private void queryUserInfoAsync(UserRelationListener listener) {
		Logger.info(LOG_TAG,"queryUserInfoAsync");

		RelationQuery query = new RelationQuery();
		query.startTime = System.currentTimeMillis();
		query.listener = listener;

		WXUserLoginRet localRet = getCachedLoginRet();

		// Only a record whose tokens are both within their margins is used to query; any other
		// status answers with a local failure.
		if(localRet.ret == 0){
			query.openId = localRet.open_id;

			RelationQueryCallback callback = new RelationQueryCallback(query);
			// The request needs the open id and the current access token; its reply goes to
			// RelationQueryCallback.
			UserInfoRequest request = new UserInfoRequest(localRet.open_id, localRet.accessToken, callback);
			RequestManager.getInstance().sendRequest(request);

		}else{
			Logger.info(LOG_TAG, "get local wechat record failed");
			UserRelationRet localDBRet = new UserRelationRet();
			localDBRet.ret = 1;
			localDBRet.flag = 3100;
			localDBRet.msg = "get local wechat record failed";
			localDBRet.info_type = 1;
			localDBRet.platform = ePlatform.WX.val();

			// An explicitly passed listener takes precedence over userListener.
			if(listener != null){
				Logger.info("notify relation to :" + listener.toString());
				listener.OnRelationNotify(localDBRet);
			}else{
				notifyGameRelation(localDBRet);
			}

			// Ticket 0 is also used for this local failure; the other ticket values are set in
			// RelationQueryCallback.
			reportUserInfoStat(0, localDBRet.flag, localDBRet.msg, localRet.open_id, null, System.currentTimeMillis());
		}
	}

	//===========================================
	//after the ret be get
	//===========================================

	/**
	 * 处理微信授权登录回调
	 * @param errorCode
	 * @param errorMsg
	 * @param bundle
	 * @return
	 */
	private WakeupRet handleLoginCallback(int errorCode, String errorMsg,
										  Bundle bundle) {

		Logger.info(LOG_TAG, "handleLoginIntent errCode: "
				+ errorCode);
		// Once set, later launch logins are typed 1 instead of 6, and launch failures are typed 1
		// instead of 8.
		wxCallbackReceived = true;

		String openId = bundle.getString("wx_openId");
		String code = bundle.getString("wx_code");

		WakeupRet wakeupRet = new WakeupRet();
		wakeupRet.ret = 0;
		wakeupRet.platform = ePlatform.WX.val();
		wakeupRet.open_id = (openId == null) ? "" : openId;
		// The returned wakeup always has ret 0 and flag 103002 whatever errorCode was; the real
		// outcome is in the record stored in pendingRet.
		wakeupRet.flag = 103002;

		// This local variable hides the field of the same name until it is assigned to
		// this.pendingRet below.
		WXUserLoginRet pendingRet = new WXUserLoginRet();
		pendingRet.open_id = (openId == null) ? "" : openId;
		// A missing code becomes "", which sends launchLoginAsync to its no-token, no-code branch.
		pendingRet.wxCode = (code == null) ? "" : code;

		String msg = "";
		// Maps SDK error codes to flags: ERR_OK 0, user cancel 2002, auth denied 2003, unsupported
		// 2001, anything else 2004. For example, a cancel gives ret 1 and flag 2002, and
		// launchLoginAsync reports that flag unchanged because it is not 0.
		switch (errorCode) {
			case BaseResp.ErrCode.ERR_OK:
				pendingRet.ret = 0;
				pendingRet.flag = 0;
				msg = "wc code:" + code;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				pendingRet.ret = 1;
				pendingRet.flag = 2002;
				msg = "user cancle this login:;errCode: "
					+ errorCode + ";errMsg: " + errorMsg;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				pendingRet.ret = 1;
				pendingRet.flag = 2003;
				msg = "user deny this login:;errCode: "
					+ errorCode + ";errMsg: " + errorMsg;
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				pendingRet.ret = 1;
				pendingRet.flag = 2001;
				msg = "login api unsupport:;errCode: "
					+ errorCode + ";errMsg: " + errorMsg;
				break;
			default:
				pendingRet.ret = 1;
				pendingRet.flag = 2004;
				msg = "login failed:;errCode: " + errorCode
					+ ";errMsg: " + errorMsg;
				break;
		}
		pendingRet.msg = msg;

		// Only stored here; nothing is sent until loginWithLaunchRecord posts message 3.
		this.pendingRet = pendingRet;

		return wakeupRet;
	}

	/**
	 * 处理微信 onReq 回调（扫码登录）
	 * @param errorCode
	 * @param errorMsg
	 * @param bundle
	 * @return
	 */
	private WakeupRet handleQrcodeIntent(int errorCode, String errorMsg,
										 Bundle bundle) {
		Logger.info(LOG_TAG, "handleOnReqIntent errCode: " + errorCode);
		WakeupRet wakeupRet = new WakeupRet();
		wakeupRet.ret = 0;
		wakeupRet.platform = ePlatform.WX.val();
		// Unlike the login callback, the wakeup flag carries the raw errorCode.
		wakeupRet.flag = errorCode;

		String acctId = bundle.getString("wx_openId");
		wakeupRet.open_id = (acctId == null) ? "" : acctId;
		WXUserLoginRet loginRet = new WXUserLoginRet();
		loginRet.open_id = (acctId == null) ? "" : acctId;

		if (errorCode == 0) {

			Logger.info(LOG_TAG, "wc onQrcode,code:" + errorCode);

			loginRet.ret = 0;
			loginRet.flag = 0;
			loginRet.msg = "wc onQrcode,code:" + errorMsg;
		} else {
			loginRet.ret = 1;
			loginRet.flag = 2004;
			loginRet.msg = "wc onQrcode error, errCode: " + errorCode + ";errMsg: " + errorMsg;

			Logger.info(LOG_TAG, loginRet.msg);
		}

		// Each optional extra is copied only when non-empty, so an absent value leaves the
		// WakeupRet field unchanged.
		String mediaTagName = bundle.getString("wx_mediaTagName");
		if (!StringUtils.isEmpty(mediaTagName)) {
			Logger.info(LOG_TAG, "handleWXCallback mediaTagName : " + mediaTagName);
			wakeupRet.media_tag_name = mediaTagName;
		} else {
			Logger.info(LOG_TAG, "handleWXCallback mediaTagName null or empty");
		}

		String message_ext = bundle.getString("messageExt");
		if (!StringUtils.isEmpty(message_ext)) {
			Logger.info(LOG_TAG, "handleWXCallback messageExt : " + message_ext);
			wakeupRet.message_ext = message_ext;
		}

		String country = bundle.getString("country");
		if (!StringUtils.isEmpty(country)) {
			Logger.info(LOG_TAG, "handleWXCallback country : " + country);
			wakeupRet.country = country;
		}

		String lang = bundle.getString("lang");
		if (!StringUtils.isEmpty(lang)) {
			Logger.info(LOG_TAG, "handleWXCallback lang : " + lang);
			wakeupRet.lang = lang;
		}

		// The whole bundle goes into ext_info as well, alongside the named fields picked out
		// above.
		wakeupRet.ext_info = ErrorUtil.toExtInfo(bundle);

		this.pendingRet = loginRet;

		return wakeupRet;
	}

	/**
	 * 填充登录上报参数
	 */
	void fillLoginParams(int ticket, WXUserLoginRet loginRet, String loginCode, Map params) {
		// Any exception is logged, and the keys not yet written stay missing from the report.
		try {
			params.put("ticket", "" + ticket);

			params.put("isFirst", String.valueOf(loginRet.getUserType()));
			params.put("channel", YsdkCore.getInstance().getAppChannel());
			params.put("regChannel", loginRet.getRegChannel());
			params.put("offerid", YsdkCore.getInstance().getOfferId());

			//登录平台，登录类型，登录失败错误码，登录应答错误码，是否游客
			params.put("loginPlatform", "wx");
			// loginCode comes from StatInfo: "1" first or scan login, "2" local, "3" auto, "4"
			// launch, and "0" for the fallback entry.
			params.put("loginType", loginCode);
			params.put("loginErrorCode", String.valueOf(loginRet.flag));
			params.put("loginResponseErrorCode", String.valueOf(loginRet.errorCode));
			// Visitor state is read at report time, so it reflects the anti-addiction state after
			// the login step being reported.
			params.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
			Logger.info("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
		} catch (Exception e) {
			Logger.error(LOG_TAG, e);
		}
	}


	protected void reportLoginStat(int ticket, WXUserLoginRet loginRet, Map userData, long timeStamp, boolean isSucc) {

		StatInfo statInfo = null;
		// Keys are boxed Integers and the int ticket boxes to an equal Integer, so the lookup
		// matches. Types with no entry, such as 0, fall back to the FirstLogin entry with
		// loginCode "0".
		if(statConfigs.containsKey(ticket)){
			statInfo =  (StatInfo)statConfigs.get(ticket);
		}

		//意外情况兜底
		if(statInfo == null){
			statInfo = new StatInfo("YSDK_User_Login_FirstLogin_WX", "0", StatLevel.Default);
		}

		if(userData == null) {
			userData = new HashMap<>();
		}

		// Parameters are written into userData, so a map passed in by a caller is modified.
		fillLoginParams(ticket, loginRet, statInfo.loginCode, userData);

		reportLoginResult(loginRet, timeStamp, isSucc, statInfo.statLevel, userData);

	}

	/**
	 * 上报登录结果
	 * @param loginRet
	 * @param timeStamp
	 * @param isSucc
	 * @param statLevel
	 * @param userData
	 */
	void reportLoginResult(WXUserLoginRet loginRet, long timeStamp, boolean isSucc, StatLevel statLevel, Map userData) {
		// The event name depends only on flag: 0 reports a success event and any other flag a
		// failure event, whatever isSucc holds.
		if(0 == loginRet.flag) {
			StatReporter.reportEvent("YSDK_User_Login_Success", loginRet.flag, loginRet.msg, ePlatform.WX.val(), loginRet.open_id, userData, timeStamp, isSucc, statLevel, "");
		}else {
			StatReporter.reportEvent("YSDK_User_Login_Fail", loginRet.flag, loginRet.msg, ePlatform.WX.val(), loginRet.open_id, userData, timeStamp, isSucc, statLevel, "");
		}
	}

	//==========================================
	//Control Flow
	//==========================================

	/**
	 * 上报用户信息查询结果
	 * @param ticket
	 * @param flag
	 * @param msg
	 * @param openId
	 * @param userData
	 * @param timeStamp
	 */
	void reportUserInfoStat(int ticket, int flag, String msg, String openId, Map userData, long timeStamp) {

		if(userData == null){
			userData = new HashMap<>();
		}

		// Ticket records which path produced the result: 0 success or local failure, 1 cache hit,
		// 2 cache miss, 4 other failure.
		userData.put("ticket", ""+ticket);

		StatReporter.reportEvent("YSDK_User_UserInfo_WX", flag, msg, ePlatform.WX.val(), openId, userData, timeStamp, true);
	}


	//==========================================
	//re-login logic
	//==========================================

	private WXUserLoginRet readLastLoginRecord() {
		Logger.info(LOG_TAG, "read Last WXUserLoginRet Form DB");
		return LoginRecordStore.readLastRecord();
	}

	/**
	 * Returns a copy of the module's cached record, which is loaded from LoginRecordStore only when
	 * nothing is cached. The status goes into the copy, so a record that a login still saves or
	 * notifies on another thread keeps its own ret, flag and msg.
	 */
	private WXUserLoginRet getCachedLoginRet(){

		Logger.info(LOG_TAG, "getWXUserLoginRet");

		// Loads only when nothing is cached; if the store returns null the field stays null and
		// the next call reads the store again.
		if(cachedLoginRet == null){
			cachedLoginRet = readLastLoginRecord();
		}
		// The copy keeps status writes below off the shared cached object.
		WXUserLoginRet loginRet = new WXUserLoginRet(cachedLoginRet);

		long curTimeSeconds = System.currentTimeMillis() / 1000;
		// The status is recomputed on every call and written into the copy. Both expiries carry a
		// safety margin: the refresh token counts as expired one day (86400 s) early, the access
		// token 30 minutes (1800 s) early. Example: accessTokenExpire 10000 and now 8300 gives
		// 8300 > 8200, so flag 102002 (refresh needed) even though 1700 s remain.
		if(curTimeSeconds > loginRet.refreshTokenExpire - 24 * 60 * 60){
			// With a refresh token present the record has truly expired; with none it is treated
			// as no record. Both give ret 1 and flag 3100, so callers cannot tell the two apart by
			// flag.
			if(!StringUtils.isEmpty(loginRet.refreshToken)){
				Logger.info(LOG_TAG, "UserLoginRet flag：102003;wx refresh token expired！");
				loginRet.ret = 1;
				loginRet.flag = 3100;
				loginRet.msg = "wx refresh token expired!";
			}else{
				Logger.info(LOG_TAG, "UserLoginRet flag：3100;get login ret failed, on login recrod in db! ");
				loginRet.ret = 1;
				loginRet.flag = 3100;
				loginRet.msg = "get login ret failed, on login recrod in db!";
			}
		}else if(curTimeSeconds > loginRet.accessTokenExpire - 30 * 60){
			// need refresh
			loginRet.ret = 1;
			loginRet.flag = 102002;
			loginRet.msg = "wx access token expired！";

		}else{
			// login succ
			loginRet.ret = 0;
			loginRet.flag = 0;
			loginRet.msg = "wx login succ！";
		}

		return loginRet;
	}

	private void refreshWXToken(int loginType, WXUserLoginRet wxUserLoginRet) {
		Logger.info(LOG_TAG, "refreshWXToken");

		//一分钟内只发送一次刷新请求
		long curTimeSeconds =  System.currentTimeMillis() / 1000;
		// Example: a last send at 1000 s and now 1059 s gives 59 < 60, so the request is dropped;
		// at 1060 s it is sent. The throttle is shared by all callers, and a dropped call produces
		// no notification.
		if(curTimeSeconds - lastRefreshSeconds < 60){
			Logger.info(LOG_TAG, "a refreshWXToken send less than one minute, this one is abandoned");
			return;
		}

		// Updated before sending, so even a request that later fails blocks refreshes for the next
		// minute.
		lastRefreshSeconds = curTimeSeconds;

		LoginSession session = new LoginSession();
		session.timestamp = System.currentTimeMillis();
		session.loginType = loginType;
		session.loginRet = wxUserLoginRet;
		// The refresh reply goes through the same LoginCheckCallback path as a token check, typed
		// 3 or 10 by the caller.
		LoginCheckCallback callback = new LoginCheckCallback(session);

		LoginRequest request = new LoginRequest(session.loginType, wxUserLoginRet.open_id,
					wxUserLoginRet.accessToken,wxUserLoginRet.refreshToken,
					wxUserLoginRet.getRegChannel(), 0, callback);
		RequestManager.getInstance().sendRequest(request);
	}

	/**
	 * 保存登录记录到本地
	 * @param ret
	 */
	private void saveLoginRecord(WXUserLoginRet ret) {

		Logger.info(LOG_TAG, "save WXUserLoginRet To DB");

		// The cache is updated before the store write, so later getCachedLoginRet calls copy this
		// record.
		this.cachedLoginRet = ret;
		LoginRecordStore.save(ret);

	}

	/**
	 * 登录回调用户的统一处理 success/fail
	 */
	public void notifyGameLogin(WXUserLoginRet userLoginRet, int loginType) {
		// A null record is replaced by a failure with flag 2004, so the listener always receives
		// an object.
		if (userLoginRet == null) {
			userLoginRet = new WXUserLoginRet();
			userLoginRet.ret = 1;
			userLoginRet.flag = 2004;
			userLoginRet.msg = "notify game login ret is null";
		}

		// Maps the internal type to 0 first, 1 local or 2 auto; types 12 and 0 match no group and
		// leave the record's login type as it was.
		if (isFirstLoginType(loginType)) {
			userLoginRet.setLoginType(0); // 首次登录
		} else if (isLocalLoginType(loginType)) {
			userLoginRet.setLoginType(1); // 本地登录
		} else if (isAutoLoginType(loginType)) {
			userLoginRet.setLoginType(2); // 自动登录
		}

		Logger.info(LOG_TAG,"notifyGameLogin:" + userLoginRet.toString());

		if (null != userListener) {
			Logger.info("YSDK_LOGIN_WX", "notify login ret " + userLoginRet.ret + " , flag " + userLoginRet.flag);

			// Converted just before delivery; a record with flag 102002 would also start a refresh
			// during this conversion.
			UserLoginRet ret = toUserLoginRet(userLoginRet);
			userListener.OnLoginNotify(ret);
			Logger.info(LOG_TAG,"mWXUserListener.OnLoginNotify");
		} else {
			Logger.warn(LOG_TAG,"mWXUserListener not set");
		}
	}

	private void notifyGameRelation(UserRelationRet userRelationRet) {
		if (userRelationRet == null) {
			userRelationRet = new UserRelationRet();
			userRelationRet.ret = 1;
			userRelationRet.flag = -1;
			userRelationRet.msg = "notify game relation ret is null";
		}

		Logger.info(LOG_TAG,"notifyGameRelation:" + userRelationRet.toString());

		// userRelationRet is never null at this point, so only the listener decides between
		// delivery and the warning.
		if (null != userListener && userRelationRet != null) {
			userListener.OnRelationNotify(userRelationRet);
			Logger.info(LOG_TAG, "mWXUserListener.OnRelationNotify");
		} else {
			Logger.warn(LOG_TAG,"mWXUserListener not set");
		}
	}


	private UserLoginRet toUserLoginRet(WXUserLoginRet wxLoginRet) {

		Logger.info(LOG_TAG, "WXUserLoginRet2UserLoginRet");

		// The constructor copies the shared fields and platform is then forced to WX; the two
		// token entries are added only for a non-null record.
		UserLoginRet r = new UserLoginRet(wxLoginRet);

		r.platform = ePlatform.WX.val();

		if (wxLoginRet != null) {
			UserToken token_a = new UserToken();
			// Type 3 carries the access token and type 4 the refresh token, each with its expiry
			// in epoch seconds as compared in getCachedLoginRet.
			token_a.type = 3;
			token_a.value = wxLoginRet.accessToken;
			token_a.expiration = wxLoginRet.accessTokenExpire;
			r.token.add(token_a);

			UserToken token_r = new UserToken();
			token_r.type = 4;
			token_r.value = wxLoginRet.refreshToken;
			token_r.expiration = wxLoginRet.refreshTokenExpire;
			r.token.add(token_r);

			// Flag 102002 is shown to the game as 3102, and a type-3 refresh starts from
			// cachedLoginRet, the cached object rather than the copy passed in; the one-minute
			// throttle still applies.
			if(102002 == wxLoginRet.flag) {

				Logger.info(LOG_TAG,"getWXUserLoginRet, access token expired, ysdk auto refresh");

				r.flag = 3102;
				r.msg = wxLoginRet.msg + "ysdk Login_CheckingToken now";
				refreshWXToken(3, cachedLoginRet);
			}
		}
		return r;
	}

	private boolean isNotAutoLogin(LoginSession session) {
		// False for auto types 9, 10 and 11, which handleAntiAddictionCheck uses to skip the
		// anti-addiction check.
		return session.loginType != 9 && session.loginType != 10 && session.loginType != 11;
	}

	boolean isFirstLoginType(int loginType) {
		boolean isFirstLogin = false;
		// Types 1, 6, 7 and 8 map to login type 0 in notifyGameLogin.
		switch (loginType) {
			case 1:
			case 6:
			case 7:
			case 8:
				isFirstLogin = true;
				break;
			default :
				break;
		}
		return isFirstLogin;
	}

	boolean isLocalLoginType(int loginType) {
		boolean isLocalLogin = false;
		// Types 2, 3 and 5 map to login type 1 in notifyGameLogin.
		switch (loginType) {
			case 5:
			case 2:
			case 3:
				isLocalLogin = true;
				break;
			default :
				break;
		}
		return isLocalLogin;
	}

	boolean isAutoLoginType(int loginType) {
		boolean isAutoLogin = false;
		// Types 9, 10 and 11 map to login type 2 in notifyGameLogin.
		switch (loginType) {
			case 11:
			case 9:
			case 10:
				isAutoLogin = true;
				break;
			default :
				break;
		}
		return isAutoLogin;
	}

	//==========================================
	//login workflow
	//==========================================

	/**
	 * 登录请求回调：处理登录成功、实名、防沉迷与失败
	 */
	private class LoginCheckCallback implements ResponseCallback {

		/**
		 * One session per request; its loginRet is filled from the response and then saved,
		 * reported and notified, possibly later from a real-name or anti-addiction callback.
		 */
		private LoginSession session;

		public LoginCheckCallback(LoginSession session) {
			this.session = session;
		}

		private void reportLoginResponse(LoginResponse response)
		{
			try {
				Map params = new HashMap<>();
				params.put("wx_login_request", session.loginRet.toString());
				params.put("wx_login_response_errcode", String.valueOf(response.flag));
				params.put("loginType", String.valueOf(session.loginRet.getLoginType()));


				// Remaining lifetimes may be negative. Example: accessTokenExpire 5000 and now
				// 5200 gives "-200".
				long curTimeSeconds = System.currentTimeMillis() / 1000;
				params.put("wx_login_atk_expire_second", String.valueOf(session.loginRet.accessTokenExpire - curTimeSeconds));
				params.put("wx_login_rtk_expire_second", String.valueOf(session.loginRet.refreshTokenExpire - curTimeSeconds));



				StatInfo statInfo = null;
				// Same lookup and fallback as reportLoginStat, here keyed by the session's login
				// type.
				if(statConfigs.containsKey(session.loginType)){
					statInfo =  (StatInfo)statConfigs.get(session.loginType);
				}
				if(statInfo == null){
					statInfo = new StatInfo("YSDK_User_Login_FirstLogin_WX", "0", StatLevel.Default);
				}


				// Sent for every response before any branching, so failures that are retried are
				// still recorded here.
				StatReporter.reportEvent("YSDK_Wx_Login_Response", response.flag, response.msg, ePlatform.WX.val(), response.openId, params, session.timestamp, true, statInfo.statLevel, "");

			} catch (Exception e) {
				Logger.error(LOG_TAG, e);
			}
		}

		/**
		 * Returns true only for auto types 9 and 10 with a token error code. It then re-runs the
		 * "YSDKAutoLogin" task and neither reports nor notifies. Every other failure is reported
		 * and notified with flag 100105, and the server flag is kept in errorCode.
		 */
		private boolean handleLoginError(LoginResponse response)
		{
			//Token问题
			if ((9 == this.session.loginType
					|| 10 == this.session.loginType)
					&& (100000 == response.flag
					|| 100101 == response.flag
					|| 100102 == response.flag 
					|| -65 == response.flag))
			{
				ModuleTask task = EventDispatcher.getInstance().getTask("YSDKAutoLogin");
				if (null != task)
				{
					task.execute();
				}

				return true;
			}



			WXUserLoginRet userLoginRet = new WXUserLoginRet();
			userLoginRet.ret = 1;
			userLoginRet.flag = 100105;
			userLoginRet.errorCode = response.flag;
			userLoginRet.msg = response.msg;
			userLoginRet.open_id = response.openId;

			reportLoginStat(this.session.loginType, userLoginRet, null, this.session.timestamp, true);
			notifyGameLogin(userLoginRet, this.session.loginType);

			return false;
		}

		private void handleRealNameRequired(LoginResponse response)
		{
			// Filled before branching, so both the real-name page and the direct save see the
			// server's tokens and nickname.
			this.session.loginRet.fillFromWxLogin(response);

			// Only first-login types 1 and 6 open the real-name page, and RealNameCallback decides
			// the outcome. Other types save and notify the record as filled.
			if (6 == this.session.loginType
					|| 1 == this.session.loginType)
            {
                RealNameCallback callback = new RealNameCallback(this);

				Logger.info(LOG_TAG,"showRegisterPage");

                RealNameApi.getInstance()
                        .showRegisterPage(ePlatform.WX,
                                this.session.loginRet.open_id,
                                this.session.loginRet.accessToken, 
                                this.session.loginRet.nickName,
                                callback);
            }
            else
            {

				Logger.info(LOG_TAG,"need register real name but not first login:" + session.loginType);

            	saveLoginRecord(this.session.loginRet);
                reportLoginStat(this.session.loginType, this.session.loginRet, null, this.session.timestamp, true);
				notifyGameLogin(this.session.loginRet, this.session.loginType);
            }
		}

		private void handleAntiAddictionCheck(LoginResponse response)
		{
			this.session.loginRet.fillFromWxLogin(response);
			// Short-circuit order matters: auto types finalize at once without the check. For
			// other types a true return means the anti-addiction module has taken over and will
			// answer through AntiAddictCallback; false finalizes here.
			if (!isNotAutoLogin(session) || !AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(
					response.antiAddictUid, 
					response.antiAddictToken, 
					new AntiAddictCallback(session),session.guestFlag))
			{
				saveLoginRecord(this.session.loginRet);
				reportLoginStat(this.session.loginType, this.session.loginRet, null, this.session.timestamp, true);
				notifyGameLogin(this.session.loginRet, this.session.loginType);
			}
		}

		public void onLoginCheck(LoginResponse response) {

			Logger.info(LOG_TAG,"loginType:" + session.loginType);
			Logger.info(LOG_TAG,response.toString());

			reportLoginResponse(response);

			Logger.info("YSDK_LOGIN_WX", "wx check token " + response.ret + " , flag " + response.flag);

			//登录即成功；处理实名问题；处理防沉迷问题,错误问题处理
			if(response.ret == 0){
				handleAntiAddictionCheck(response);
			}else{
				if(1200 == response.flag)
				{
					handleRealNameRequired(response);					
				}
				else if(this.handleLoginError(response))
				{
					return;
				}
				// Reached after the real-name path or a reported error; a guest session also
				// closes the register window. A retried auto login has already returned.
				if(session.guestFlag){
					AntiAddictionApi.getInstance().onRegisterWindowClose();
				}
			}
		}

		@Override
		public void onResponse(Object preCheckRsp) {
			// The request sent with this callback determines the type; TokenCheckRequest replies
			// are cast the same way.
			onLoginCheck((LoginResponse)preCheckRsp);
		}
	}


	private class AntiAddictCallback  implements LoginAntiAddictCallBack
	{


		private LoginSession session;

    	public AntiAddictCallback(LoginSession session)
    	{
    		this.session = session;
    	}

		@Override
		public void onRegisterRealName() {
			// Marks the session failed with flag 3103 without saving it, so the stored record is
			// left unchanged.
			WXUserLoginRet userLoginRet = session.loginRet;
			userLoginRet.ret = 1;
			userLoginRet.flag = 3103;
			userLoginRet.msg = "user need register realname";					
			notifyGameLogin(userLoginRet, session.loginType);
			reportLoginStat(session.loginType, userLoginRet, null, session.timestamp, true);
		}

		@Override
		public void onVisitorLogin() {
			// A visitor is treated as a success and saved like a normal login.
			session.loginRet.ret = 0;
			session.loginRet.flag = 0;
			session.loginRet.msg = "visitor login";	
			saveLoginRecord(session.loginRet);
			notifyGameLogin(session.loginRet, session.loginType);
			reportLoginStat(session.loginType, session.loginRet, null, session.timestamp, true);
		}

		@Override
		public void onExecuteInstruction(AntiAddictRet ret) {
			// The record is saved and delivered as the server filled it.
			saveLoginRecord(session.loginRet);
			notifyGameLogin(session.loginRet, session.loginType);
			reportLoginStat(session.loginType, session.loginRet, null, session.timestamp, true);
		}

		@Override
		public void onRequestLogin(int timeMillis) {
			//请求游客登录
			Message msg = new Message();
			// Message 5 runs guestLoginAsync on the callback looper with the same record; arg1
			// becomes its visitorSwitch.
			msg.what = 5;
			msg.arg1 = timeMillis;
			msg.obj = session.loginRet;
			callbackHandler.sendMessage(msg);			
		}

	}

	private class RealNameCallback implements RealNameListener
    {

        /**
         * This holds the LoginCheckCallback, so checkCallback.session reaches the LoginSession.
         */
        private LoginCheckCallback checkCallback = null;
        public RealNameCallback(LoginCheckCallback checkCallback)
        {
           this.checkCallback = checkCallback;
        }

        @Override
        public void onRegisterRealNameNotify(BaseRet ret) {

			Logger.info(LOG_TAG, "OnRegisterRealNameNotify:" + ret.toString());

            // On success the session's record is forced to ret 0 and flag 0, saved, reported and
            // notified.
            if (ret.ret == 0)
            {
				this.checkCallback.session.loginRet.ret = 0;
				this.checkCallback.session.loginRet.flag = 0;
				this.checkCallback.session.loginRet.msg =  this.checkCallback.session.loginRet.msg + "OnRegisterRealNameNotify";
				saveLoginRecord(this.checkCallback.session.loginRet);
                reportLoginStat(
                		this.checkCallback.session.loginType, 
                		this.checkCallback.session.loginRet, 
                		null, 
                		this.checkCallback.session.timestamp, 
                		true);

				notifyGameLogin(this.checkCallback.session.loginRet, this.checkCallback.session.loginType);
				return;
            } else {

				// The failure record carries only the open id, so no tokens are saved or
				// delivered.
				WXUserLoginRet loginRet = new WXUserLoginRet();
				loginRet.ret = 1;
				loginRet.flag = 3101;
				loginRet.msg = "RegisterRealName failed," + ret.msg;
				loginRet.open_id = this.checkCallback.session.loginRet.open_id;

                reportLoginStat(
                		this.checkCallback.session.loginType, 
                		loginRet, 
                		null, 
                		this.checkCallback.session.timestamp, 
                		true);

				notifyGameLogin(loginRet, this.checkCallback.session.loginType);
            }
        }
    }

	/**
	 * 用户信息查询回调，失败时尝试使用本地缓存
	 */
	private class RelationQueryCallback implements ResponseCallback {

		private RelationQuery query;

		public RelationQueryCallback(RelationQuery query) {
			this.query = query;
		}

		public void onUserInfoResult(UserInfoResponse response) {
			Logger.info(LOG_TAG, response.toString());

			UserRelationRet relationRet = new UserRelationRet();
			relationRet.info_type = 1;
			relationRet.platform = ePlatform.WX.val();

			// A ret of 0 without person data still counts as failure 3201 with ticket 4.
			if (response.ret == 0) {
				if (response.personInfo != null) {
					relationRet.ret = 0;
					relationRet.flag = 0;
					relationRet.msg = "wx query user info succ!";
					relationRet.persons.add(response.personInfo);
					reportUserInfoStat(0, relationRet.flag, relationRet.msg, query.openId, null, System.currentTimeMillis());
				} else {
					relationRet.ret = 1;
					relationRet.flag = 3201;
					relationRet.msg = response.toString();
					reportUserInfoStat(4, relationRet.flag, relationRet.msg, query.openId, null, System.currentTimeMillis());
				}
			} else if (100000 == response.flag
					|| 100101 == response.flag
					|| 100102 == response.flag
					|| -65 == response.flag) {
				//Token问题，使用本地缓存的用户信息
				PersonAvatarInfo cachedInfo = LoginRecordStore.queryPersonInfo(query.openId);
				if (cachedInfo != null && !StringUtils.isEmpty(cachedInfo.openId)) {
					relationRet.ret = 0;
					relationRet.flag = 0;
					relationRet.msg = "wx query user info succ from local cache!";
					relationRet.persons.add(cachedInfo);
					reportUserInfoStat(1, relationRet.flag, relationRet.msg, query.openId, null, System.currentTimeMillis());
				} else {
					relationRet.ret = 1;
					relationRet.flag = 100105;
					relationRet.msg = "wx query user info from local cache failed!" + response.toString();
					reportUserInfoStat(2, relationRet.flag, relationRet.msg, query.openId, null, System.currentTimeMillis());
				}
			} else {
				relationRet.ret = 1;
				relationRet.flag = 100105;
				relationRet.msg = response.toString();
				reportUserInfoStat(4, relationRet.flag, relationRet.msg, query.openId, null, System.currentTimeMillis());
			}

			if (query.listener != null) {
				Logger.info("notify relation to :" + query.listener.toString());
				query.listener.OnRelationNotify(relationRet);
			} else {
				notifyGameRelation(relationRet);
			}
		}

		@Override
		public void onResponse(Object result) {
			onUserInfoResult((UserInfoResponse) result);
		}
	}

	private class RelationQuery {
		public long startTime = 0;
		public String openId = "";
		public UserRelationListener listener = null;
	}

	protected class LoginSession {

		/**
		 * Replaced by the caller in every shown use; the default instance only keeps the field
		 * non-null.
		 */
		public WXUserLoginRet loginRet;
		public long timestamp;
		public String extraCode;
		public String extraDesc;
		public String extraData;
		public int loginType;
		public boolean guestFlag;

		public LoginSession() {
			this.loginRet = new WXUserLoginRet();
			this.extraCode = "";
			this.extraDesc = "";
			this.extraData = "";
			this.loginType = 0;
			this.guestFlag = false;
		}
	}

	private class LoginHandler extends Handler {

		public LoginHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; other codes posted to this handler are ignored.
			if (msg.what == 1) {
				Logger.info(LOG_TAG, "loginAsync");
				loginAsync();
			}
		}
	}

	private class CallbackHandler extends Handler {

		public CallbackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes: 2 local or auto login, 3 launch login, 4 user-info query, 5 guest login.
			// Unknown codes are ignored.
			switch (msg.what) {
				case 2:
					if (msg.arg1 > 0) {
						Logger.warn(LOG_TAG, "localLoginAsync is auto!!!");
						autoLoginAsync();
						break;
					}
					Logger.warn(LOG_TAG, "localLoginAsync is not auto!!!");
					localLoginAsync();
					break;
				case 3:
					launchLoginAsync();
					break;
				case 4:
					// instanceof is already false for null, so any other object, or none, falls
					// through to a query with a null listener.
					if (msg.obj != null && msg.obj instanceof UserRelationListener) {
						queryUserInfoAsync((UserRelationListener) msg.obj);
						break;
					}
					Logger.warn(LOG_TAG, "queryUserInfoAsync listener is null");
					queryUserInfoAsync((UserRelationListener) null);
					break;
				case 5:
					Logger.info("YSDK_LOGIN_GUEST", "wx guest login");
					// A message 5 without a WXUserLoginRet does nothing.
					if (msg.obj instanceof WXUserLoginRet) {
						guestLoginAsync((WXUserLoginRet) msg.obj, msg.arg1);
					}
					break;
				default:
					break;
			}
		}
	}

	//==========================================
	//上报配置
	//==========================================

	static final private Map statConfigs = new HashMap();

	/**
	 * eventName is stored but not read in this file; reports use loginCode and statLevel.
	 */
	static class StatInfo {
		private String eventName;
		private String loginCode;
		private StatLevel statLevel;

		public StatInfo(String eventName, String loginCode, StatLevel statLevel){
			this.eventName = eventName;
			this.loginCode = loginCode;
			this.statLevel = statLevel;
		}
	}

	// 登录类型 -> 上报配置
	static {
		// Only type 1 reports at Click level; every other entry uses Default.
		statConfigs.put(1, new StatInfo("YSDK_User_Login_FirstLogin_WX", "1", StatLevel.Click));
		statConfigs.put(12, new StatInfo("YSDK_User_Login_FirstScanLogin_WX", "1",StatLevel.Default));

		statConfigs.put(2, new StatInfo("YSDK_User_Login_LocalLogin_WX", "2",StatLevel.Default));
		statConfigs.put(3, new StatInfo("YSDK_User_Login_LocalLogin_WX", "2",StatLevel.Default));
		statConfigs.put(5, new StatInfo("YSDK_User_Login_LocalLogin_WX", "2",StatLevel.Default));


		statConfigs.put(6, new StatInfo("YSDK_User_Login_LauncherLogin_WX", "4",StatLevel.Default));
		statConfigs.put(7, new StatInfo("YSDK_User_Login_LauncherLogin_WX", "4",StatLevel.Default));
		statConfigs.put(8, new StatInfo("YSDK_User_Login_LauncherLogin_WX", "4",StatLevel.Default));

		statConfigs.put(9, new StatInfo("YSDK_User_Login_TimerLogin_WX", "3",StatLevel.Default));
		statConfigs.put(10, new StatInfo("YSDK_User_Login_TimerLogin_WX", "3",StatLevel.Default));
		statConfigs.put(11, new StatInfo("YSDK_User_Login_TimerLogin_WX", "3",StatLevel.Default));

	}

}
