package com.tencent.ysdk.module.user.impl.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.FreeLoginModule;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserCheckResponse;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserInfoRequest;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserInfoResponse;
import com.tencent.ysdk.module.user.impl.qq.request.QQVerifyLoginRequest;
import com.tencent.ysdk.module.user.impl.qq.storage.QQUserTableModel;

import org.json.JSONObject;

/**
 * The QQ login module "user_qq", reached through QQUserApi. The QQ app signs the user in, the
 * YSDK server checks the tokens (/auth/qq_verify_login), and the record is kept in the table
 * qq_user_info. Raw flags go to UserModule's QQ listener, which maps them: 1001 cancelled, 1004
 * QQ not installed, 3100 no valid record, 3103 real name needed, server codes otherwise.
 */
public class QQUserModule extends BaseModule implements FreeLoginModule {
    public static final String LOG_TAG = "YSDK_USER_QQ";

    /**
     * Login types sent to the server and set on the result: 0 first, 1 local, 2 auto.
     */
    private static final int LOGIN_FIRST = 0;
    private static final int LOGIN_LOCAL = 1;
    private static final int LOGIN_AUTO = 2;

    private Tencent tencent;
    private Handler loginHandler;
    private UserListener userListener;
    private QQUserLoginRet cachedLoginRet;
    /**
     * The account of the last launch from QQ, till a launch login uses it or a logout.
     */
    private QQUserLoginRet launchRet;

    /**
     * Takes the QQ app's answer to a first login.
     */
    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            Logger.info(LOG_TAG, "qq login answer: " + json);
            long now = System.currentTimeMillis() / 1000;
            QQUserLoginRet loginRet = new QQUserLoginRet();
            loginRet.open_id = json.optString("openid");
            loginRet.accessToken = json.optString("access_token");
            loginRet.payToken = json.optString("pay_token");
            loginRet.accessTokenExpire = now + json.optLong("expires_in");
            loginRet.payTokenExpire = loginRet.accessTokenExpire;
            verifyLogin(loginRet, LOGIN_FIRST);
        }

        @Override
        public void onError(UiError error) {
            notifyFailure(1002, "qq login error: " + error.errorCode + " " + error.errorMessage, LOGIN_FIRST);
        }

        @Override
        public void onCancel() {
            notifyFailure(1001, "user cancelled the qq login", LOGIN_FIRST);
        }
    };

    public QQUserModule() {
        this.name = "user_qq";
    }

    @Override
    public void init() {
        super.init();
        YsdkCore core = YsdkCore.getInstance();
        tencent = Tencent.createInstance(core.getQqAppId(), core.getContext());
        loginHandler = new Handler(core.getLooper(0));
    }

    @Override
    protected void selfCheck() {
        QQConfigChecker.checkManifest();
    }

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Starts the QQ app's sign-in on the main looper; without the QQ app the result is 1004.
     */
    @Override
    public void login() {
        loginHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = YsdkCore.getInstance().getActivity();
                if (!tencent.isQQInstalled(activity)) {
                    Logger.info(LOG_TAG, "qq not installed");
                    notifyFailure(1004, "QQ NOT Installed", LOGIN_FIRST);
                    return;
                }
                tencent.login(activity, "all", loginListener);
            }
        });
    }

    /**
     * Checks the stored tokens with the server again; without a valid record the result is 3100.
     */
    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        int loginType = autoLogin ? LOGIN_AUTO : LOGIN_LOCAL;
        QQUserLoginRet localRet = getCachedLoginRet();
        if (localRet.ret != 0) {
            notifyFailure(localRet.flag, localRet.msg, loginType);
            return;
        }
        verifyLogin(localRet, loginType);
    }

    /**
     * Logs in with the account QQ opened the game with (handleIntent); the record is used once.
     * Without one the result is 3100.
     */
    @Override
    public void loginWithLaunchRecord() {
        QQUserLoginRet record = launchRet;
        launchRet = null;
        if (record == null) {
            notifyFailure(3100, "no qq launch record", LOGIN_FIRST);
            return;
        }
        // QQ hands over tokens it has just granted: the server checks them as at a first login.
        verifyLogin(record, LOGIN_FIRST);
    }

    /**
     * QQ opens the game with platformId "1" and the account's openid, access_token, pay_token and
     * expires_in (seconds): they become the launch record. Any other intent gives null.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        if (intent == null || !"1".equals(intent.getStringExtra("platformId"))
                || StringUtils.isEmpty(intent.getStringExtra("openid"))) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        QQUserLoginRet record = new QQUserLoginRet();
        record.open_id = intent.getStringExtra("openid");
        record.accessToken = intent.getStringExtra("access_token");
        record.payToken = intent.getStringExtra("pay_token");
        record.accessTokenExpire = now + intent.getLongExtra("expires_in", 0);
        record.payTokenExpire = record.accessTokenExpire;
        launchRet = record;
        Logger.info(LOG_TAG, "qq launch of " + record.open_id);
        // Flag 0: UserModule decides the login type from this record and the stored one.
        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.ret = 0;
        wakeupRet.flag = 0;
        wakeupRet.platform = ePlatform.QQ.val();
        wakeupRet.open_id = record.open_id;
        return wakeupRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        QQUserLoginRet record = launchRet;
        return record == null ? null : toUserLoginRet(record);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    @Override
    public synchronized void logout() {
        QQUserTableModel.clearLoginState();
        cachedLoginRet = null;
        launchRet = null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        return toUserLoginRet(getCachedLoginRet());
    }

    @Override
    public Object getPlatformObject() {
        return tencent;
    }

    /**
     * Queries the profile of the stored user (/relation/qq_userinfo). The result goes to the
     * listener, or to the user listener when it is null.
     */
    @Override
    public void queryUserInfo(final UserRelationListener listener) {
        QQUserLoginRet localRet = getCachedLoginRet();
        if (localRet.ret != 0) {
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.platform = ePlatform.QQ.val();
            relationRet.info_type = 1;
            relationRet.flag = localRet.flag;
            relationRet.msg = localRet.msg;
            notifyRelation(relationRet, listener);
            return;
        }
        QQUserInfoRequest request = new QQUserInfoRequest(localRet.open_id, localRet.accessToken,
                new ResponseCallback<QQUserInfoResponse>() {
                    @Override
                    public void onResponse(QQUserInfoResponse response) {
                        UserRelationRet relationRet = new UserRelationRet();
                        relationRet.platform = ePlatform.QQ.val();
                        relationRet.info_type = 1;
                        relationRet.ret = response.ret == 0 ? 0 : 1;
                        relationRet.flag = response.flag;
                        relationRet.msg = response.msg;
                        if (response.ret == 0) {
                            relationRet.persons.add(response.userInfo);
                        }
                        notifyRelation(relationRet, listener);
                    }
                });
        RequestManager.getInstance().sendRequest(request);
    }

    private void verifyLogin(final QQUserLoginRet loginRet, final int loginType) {
        QQVerifyLoginRequest request = new QQVerifyLoginRequest(loginType, loginRet,
                new ResponseCallback<QQUserCheckResponse>() {
                    @Override
                    public void onResponse(QQUserCheckResponse response) {
                        Logger.info(LOG_TAG, "qq verify login: " + response);
                        if (response.ret == 0) {
                            loginRet.fillFrom(response);
                            saveLoginRecord(loginRet);
                        } else if (response.flag == 1200) {
                            // The account must register its real name first.
                            loginRet.fillFrom(response);
                            loginRet.ret = 1;
                            loginRet.flag = 3103;
                        } else {
                            loginRet.ret = 1;
                            loginRet.flag = response.flag;
                            loginRet.msg = response.msg;
                        }
                        notifyLogin(loginRet, loginType);
                    }
                });
        RequestManager.getInstance().sendRequest(request);
    }

    private synchronized void saveLoginRecord(QQUserLoginRet loginRet) {
        QQUserTableModel.saveLoginRecord(loginRet);
        cachedLoginRet = loginRet;
    }

    /**
     * The stored record with ret and flag set from its tokens: 0 while both are valid, 3100 when
     * there is none or one has expired.
     */
    private synchronized QQUserLoginRet getCachedLoginRet() {
        if (cachedLoginRet == null) {
            cachedLoginRet = QQUserTableModel.queryLatestLoginRecord();
        }
        long now = System.currentTimeMillis() / 1000;
        if (StringUtils.isEmpty(cachedLoginRet.open_id) || StringUtils.isEmpty(cachedLoginRet.accessToken)) {
            cachedLoginRet.ret = 1;
            cachedLoginRet.flag = 3100;
            cachedLoginRet.msg = "no qq login record";
        } else if (now > cachedLoginRet.accessTokenExpire || now > cachedLoginRet.payTokenExpire) {
            cachedLoginRet.ret = 1;
            cachedLoginRet.flag = 3100;
            cachedLoginRet.msg = "qq token expired";
        } else {
            cachedLoginRet.ret = 0;
            cachedLoginRet.flag = 0;
            cachedLoginRet.msg = "qq login record valid";
        }
        return cachedLoginRet;
    }

    /**
     * Platform 1 with token 1 (access) and token 2 (pay).
     */
    private UserLoginRet toUserLoginRet(QQUserLoginRet qqRet) {
        UserLoginRet ret = new UserLoginRet(qqRet);
        ret.platform = ePlatform.QQ.val();
        UserToken accessToken = ret.getTokenByType(1);
        accessToken.value = qqRet.accessToken;
        accessToken.expiration = qqRet.accessTokenExpire;
        UserToken payToken = ret.getTokenByType(2);
        payToken.value = qqRet.payToken;
        payToken.expiration = qqRet.payTokenExpire;
        return ret;
    }

    private void notifyFailure(int flag, String msg, int loginType) {
        QQUserLoginRet loginRet = new QQUserLoginRet();
        loginRet.ret = 1;
        loginRet.flag = flag;
        loginRet.msg = msg;
        notifyLogin(loginRet, loginType);
    }

    private void notifyLogin(QQUserLoginRet loginRet, int loginType) {
        loginRet.setLoginType(loginType);
        Logger.info(LOG_TAG, "notify login ret " + loginRet.ret + " , flag " + loginRet.flag);
        if (userListener != null) {
            userListener.OnLoginNotify(toUserLoginRet(loginRet));
        } else {
            Logger.warn(LOG_TAG, "qq user listener not set");
        }
    }

    private void notifyRelation(UserRelationRet relationRet, UserRelationListener listener) {
        if (listener != null) {
            listener.OnRelationNotify(relationRet);
        } else if (userListener != null) {
            userListener.OnRelationNotify(relationRet);
        }
    }
}
