/*
 * Implements the real-name service with two Handlers, one on YsdkCore looper 0 and one on looper
 * 1, so work and callbacks run on those threads rather than the caller's. showRegisterPage stores
 * the login platform, ids and a login listener, then has the looper-0 handler open the
 * registration activity. registerRealName stores a UI listener and hands the request to the
 * looper-1 handler, which stamps it with the stored login fields and sends it; the response
 * returns to the UI listener through looper 0. Login-side results go through
 * notifyRegisterRealName and looper 1 to the login listener. init must run first, because it
 * creates both handlers.
 */
package com.tencent.ysdk.module.realName.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.realName.RealNameListener;
import com.tencent.ysdk.module.realName.RealNameService;
import com.tencent.ysdk.module.realName.impl.net.RegisterRealNameRequest;
import com.tencent.ysdk.module.realName.impl.net.RegisterRealNameResponse;
import com.tencent.ysdk.module.realName.impl.net.RegisterRequestTask;

/**
 * @title RealNameModule
 * @descrip 用于处理 RealNameApi 接口的请求
 */
public class RealNameModule extends BaseModule implements RealNameService {
    private static final String LOG_TAG = "YSDK_RealName";
    /**
     * Message codes. The looper-0 handler acts only on 1 and 3, and the looper-1 handler only on 2
     * and 4. Neither switch has a default branch, so a code sent to the other handler is silently
     * ignored.
     */
    private static final int NOTIFY_LOGIN_MODULE = 4;
    private static final int NOTIFY_UI_MODULE = 3;
    private static final int SHOW_REGISTER_PAGE = 1;
    private static final int REGISTER_ASYNC = 2;
    /**
     * Null until init; every send below dereferences them, so a call before init throws
     * NullPointerException.
     */
    private Handler uiHandler = null;
    private Handler registerHandler = null;

    /**
     * Each showRegisterPage call replaces loginListener and each registerRealName call replaces
     * uiListener. A result still pending from an earlier call goes to whichever listener is
     * current.
     */
    private RealNameListener loginListener = null;
    private RealNameListener uiListener = null;

    /**
     * Saved by showRegisterPage and copied into every register request. If registerRealName comes
     * first, the request carries an empty openId and token and a null platform.
     */
    private ePlatform loginPlatform = null;
    private String openId = "";
    private String accessToken = "";
    private String nickName = "";

    /**
     * 构造函数
     */
    public RealNameModule() {
        this.name = "realName";
    }

    /**
     * Runs on looper 0: opens the registration page, or passes a register result to uiListener.
     */
    private class UiRealNameHandler extends Handler {
        public UiRealNameHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_REGISTER_PAGE : {
                    Logger.info(LOG_TAG, "showRegisterPageAsync");
                    showRegisterPage();
                    break;
                }
                case NOTIFY_UI_MODULE : {
                    // A null or wrongly typed obj is only logged.
                    if (msg.obj instanceof BaseRet) {
                        Logger.info(LOG_TAG, "notifyRegisterResultToUiAsync");
                        BaseRet info = (BaseRet) msg.obj;
                        notifyRegisterResultToUi(info);
                    } else {
                        Logger.error(LOG_TAG, "notifyRegisterResultToUiAsync is bad");
                    }       
                    break;
                }
            }
        }
    }

    /**
     * Posting means uiListener is called on looper 0, not on the thread that delivered the network
     * response.
     */
    private void sendRegisterResultToUi(BaseRet info) {
        Message msg = new Message();
        msg.what = NOTIFY_UI_MODULE;
        msg.obj = info;
        uiHandler.sendMessage(msg);
    }

    /**
     * A null result is ignored; with no uiListener the result is logged and lost.
     */
    private void notifyRegisterResultToUi(BaseRet ret) {
        Logger.info(LOG_TAG, "notifyRegisterResultToUiAsync");

        if (ret == null) return;
        Logger.info(LOG_TAG, ret.toString());
        if (uiListener != null) {
            Logger.info(LOG_TAG, "mUiRealNameInnerListener OnRegisterRealNameNotify");
            uiListener.onRegisterRealNameNotify(ret);
        } else {
            Logger.error(LOG_TAG, "mUiRealNameInnerListener is null");
        }
    }

    /**
     * Runs on looper 1: sends register requests and passes results to loginListener.
     */
    private class RegisterHandler extends Handler {
        public RegisterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_ASYNC : {
                    if (msg.obj instanceof RegisterRealNameRequest) {
                        Logger.info(LOG_TAG, "registerRealNameAsync");
                        RegisterRealNameRequest request = (RegisterRealNameRequest) msg.obj;
                        registerRealNameAsync(request);
                    } else {
                        Logger.error(LOG_TAG, "RegisterRealNameRequestPara is bad , not instanceof RegisterRealNameRequestPara");
                    }
                    break;
                }
                case NOTIFY_LOGIN_MODULE : {
                    if (msg.obj instanceof BaseRet) {
                        Logger.info(LOG_TAG, "notifyRegisterRealNameToLoginModuleAsync");
                        BaseRet info = (BaseRet) msg.obj;
                        notifyRegisterResultToLogin(info);
                    } else {
                        Logger.error(LOG_TAG, "notifyRegisterRealNameToLoginModuleAsync is bad");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Overwrites openId, platform and accessToken on the caller's own request object, since
     * request and para are the same object. It then sends it through RequestManager, with the
     * listener receiving the answer. The fields are read now, so a showRegisterPage call after
     * registerRealName but before this runs changes what is sent.
     */
    public void registerRealNameAsync(final RegisterRealNameRequest para) {
        Logger.info(LOG_TAG, "registerRealNameAsync");

        RegisterResponseListener mRegisterResponseListener = new RegisterResponseListener();
        mRegisterResponseListener.request = para;
        mRegisterResponseListener.request.openId  = openId;
        mRegisterResponseListener.request.platform  = loginPlatform;
        mRegisterResponseListener.request.accessToken  = accessToken;
        RegisterRequestTask mRegisterRequest = new RegisterRequestTask(para, mRegisterResponseListener);
        RequestManager.getInstance().sendRequest(mRegisterRequest);
    }

    /**
     * Reached on looper 1 through NOTIFY_LOGIN_MODULE. A null result is ignored, and with no
     * loginListener it is lost.
     */
    public void notifyRegisterResultToLogin(BaseRet ret) {
        Logger.info(LOG_TAG, "notifyRegisterRealNameToLoginModule");
        if (ret == null) return;
        Logger.info(LOG_TAG, ret.toString());
        if (loginListener != null) {
            Logger.info(LOG_TAG, "mMaoYangRealNameInnerListener OnRegisterRealNameNotify");
            loginListener.onRegisterRealNameNotify(ret);
        } else {
            Logger.error(LOG_TAG, "mMaoYangRealNameInnerListener is null");
        }
    }

    @Override
    public void init() {
        // The looper indexes decide which threads the two handlers run on; any send before this
        // point fails.
        super.init();
        Logger.info(LOG_TAG, "RealNameModule init start");

        Looper uiLooper = YsdkCore.getInstance().getLooper(0);
        uiHandler = new UiRealNameHandler(uiLooper);

        Looper registerLooper = YsdkCore.getInstance().getLooper(1);
        registerHandler = new RegisterHandler(registerLooper);

        Logger.info(LOG_TAG, "RealNameModule init end");
    }

    /**
     * A new instance is built per request; the request field holds the request that produced the
     * response.
     */
    private class RegisterResponseListener implements ResponseCallback {

        protected RegisterRealNameRequest request = null;
        
        /**
         * resultCode 0 maps to ret 0 and anything else to ret 1, while flag keeps the raw code;
         * for example, 1002 gives ret 1, flag 1002. uiListener is tested here and again on looper
         * 0, so a response arriving while none is set is dropped.
         */
        public void handleRegisterResponse(RegisterRealNameResponse response) {
            Logger.info(response.toString());

            if (uiListener != null) {
                BaseRet registerRealName = new BaseRet();
                registerRealName.ret = response.resultCode == 0 ? 0 : 1;
                registerRealName.flag = response.resultCode;
                registerRealName.msg = response.message;
                sendRegisterResultToUi(registerRealName);
            } else {
                Logger.error("mUiRealNameInnerListener is null");
            }
        }
    
        /**
         * Any other object type throws ClassCastException here.
         */
        @Override
        public void onResponse(Object obj) {
            handleRegisterResponse((RegisterRealNameResponse) obj);
        }
    }
    /**
     * 显示实名注册界面
     */
    public void showRegisterPage() {
        // When YSDK_REAL_NAME_SWITCH is enabled, no page is shown and a success result (ret 0,
        // flag 0) goes to the login listener. Otherwise RegisterRealNameActivity is started from
        // the current YsdkCore activity. If it cannot be found, ret 1 with flag 3101 is sent
        // instead. Both paths report through notifyRegisterRealName, so the login listener
        // receives the result on looper 1.
        Intent intent = new Intent();
        boolean isSkipRealName = Config.isSwitchEnabled("YSDK_REAL_NAME_SWITCH", false);
        Logger.info(LOG_TAG, "isSkipRealName:" + isSkipRealName);
        if (isSkipRealName) {
            BaseRet skipReg =  new BaseRet();
            skipReg.ret = 0; 
            skipReg.flag = 0;
            skipReg.msg = "app skip real name auth ";
            notifyRegisterRealName(skipReg);
        } else {
            intent.setClass(YsdkCore.getInstance().getActivity(),
                RegisterRealNameActivity.class);
            try {
                YsdkCore.getInstance().getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Logger.info(LOG_TAG, e.toString());
                BaseRet notfind = new BaseRet();
                notfind.ret = 1; 
                notfind.flag = 3101;
                notfind.msg = "ActivityNotFoundException e " + e.toString();
                notifyRegisterRealName(notfind);
            }
        }
    }

    /**
     * 通知实名注册结果给登陆层
     * @param info BaseRet 实名注册结果信息
     */
    @Override
    public void notifyRegisterRealName(BaseRet info) {
        // Posting rather than calling directly means loginListener always runs on looper 1,
        // whichever thread reports; RealNameApi.notifyRegisterRealName also lands here.
        Message msg = new Message();
        msg.what = NOTIFY_LOGIN_MODULE;
        msg.obj = info;
        registerHandler.sendMessage(msg);
    }

    /**
     * All five values are stored before the post, so both the page and later register requests see
     * them. openId and nickName are also written to the info log.
     */
    @Override
    /**
     * 保存登录信息并显示实名注册界面
     * @param platform  登陆平台
     * @param edopenid  用户id
     * @param acctoken  access_token
     * @param name      用户昵称
     * @param listener  实名注册回调
     */
    public void showRegisterPage(ePlatform platform, String openId, String accessToken, String nickName, RealNameListener listener) {
        Logger.info(LOG_TAG, "platform:" + platform);
        Logger.info(LOG_TAG, "openid:" + openId);
        Logger.info(LOG_TAG, "nickName:" + nickName);
        loginPlatform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickName = nickName;
        loginListener = listener;
        Message message = new Message();
        message.what = SHOW_REGISTER_PAGE;
        uiHandler.sendMessage(message);
    }

    @Override
    /** 
     * 获取登陆平台
     * @return ePlatform
     */
    public ePlatform getLoginPlatform() {
        // Stays null, and so returns None, until showRegisterPage is called with a non-null
        // platform.
        if (loginPlatform != null ) {
            return loginPlatform;
        }
        Logger.info(LOG_TAG, "mLoginPlatForm  is null");
        return ePlatform.None;
    }

    @Override
    /**
     * 获取用户昵称
     * @return String
     */
    public String getNickname() {
        // A null or empty nickname yields an empty string.
        if (!StringUtils.isEmpty(nickName)) {
            return nickName;
        }
        Logger.info(LOG_TAG, "mNickName  is null");
        return "";
    }

    /**
     * 实名注册请求
     */
    @Override
    public void registerRealName(RegisterRealNameRequest para, RealNameListener listener) {
        // The listener is stored even when para is null; in that case nothing is posted and this
        // call never produces a callback.
        Logger.info(LOG_TAG, "registerRealName");
        uiListener = listener;
        if (para != null) {
            Message msg = new Message();
            msg.what = REGISTER_ASYNC;
            msg.obj = para;
            registerHandler.sendMessage(msg);
        }
    }

    @Override
    protected void selfCheck() {
        RealNameChecker.check();
    }

}
