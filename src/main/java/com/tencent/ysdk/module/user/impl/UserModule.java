/*
 * Routes a game's login, wake-up and relation requests to the QQ, WeChat, guest or free-login
 * managers, and brings their callbacks back to the game. Each manager reports through one of four
 * inner listeners, which normalise the raw flag into this module's codes and then call the
 * dispatch helpers. The dispatch helpers post a message to UserMessageHandler, which calls the
 * game's UserListener or the native bridge on the looper's thread. The fields loginPlatform,
 * launchPlatform, wakeupPlatform and loginType are shared by all of these paths and decide which
 * manager a later login uses. init must run first, because it creates the handler that every
 * dispatch posts through.
 */
package com.tencent.ysdk.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.AvatarCache;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.EventDispatcher;
import com.tencent.ysdk.framework.verification.SdkVerifier;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.sandbox.SandboxManager;
import com.tencent.ysdk.module.sandbox.pipe.PipeConnection;
import com.tencent.ysdk.module.user.InnerLoginListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserNativeListener;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserService;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.guest.GuestLoginManager;
import com.tencent.ysdk.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.module.user.impl.wx.WXLoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * 用户系统模块
 *
 */
public class UserModule extends BaseModule implements UserService
{

    public static final String LOG_TAG = "YSDK.UserModule";

    /**
     * Receives QQ results. A success records QQ and schedules the auto-login task; a failure
     * removes that task. dispatchLoginNotify runs last and sets loginPlatform again from
     * ret.platform, so the value stored here lasts only if ret.platform maps to QQ.
     */
    private class QqLoginListener implements UserListener
    {

        @Override
        public void OnLoginNotify(UserLoginRet ret)
        {
            // The flag is mapped before it is tested, so 0 here means the mapped success code. For
            // example, a raw 101001 becomes 3100 and follows the failure branch.
            ret.flag = mapQqRetFlag(ret.flag);
            if (ret.flag != 0)
            {
                // 登录失败，移除事件
                EventDispatcher.getInstance().removeTask("YSDKAutoLogin");
            }
            else
            {
                // 登录成功，记录登录平台并添加自动登录事件
                loginPlatform = ePlatform.QQ;
                EventDispatcher.getInstance().addTask(new AutoLoginModule());
            }
            dispatchLoginNotify(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret)
        {
            ret.flag = mapRelationRetFlag(ret.flag);
            dispatchRelationNotify(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret)
        {
            dispatchWakeupNotify(ret);
        }
    }

    /**
     * Works like the QQ listener, but maps the flag through the WeChat table, where raw 102001 and
     * 102002 also count as success.
     */
    private class WxLoginListener implements UserListener
    {

        @Override
        public void OnLoginNotify(UserLoginRet ret)
        {
            ret.flag = mapWxRetFlag(ret.flag);
            if (ret.flag != 0)
            {
                // 登录失败，移除事件
                EventDispatcher.getInstance().removeTask("YSDKAutoLogin");
            }
            else
            {
                // 登录成功，记录登录平台并添加自动登录事件
                loginPlatform = ePlatform.WX;
                EventDispatcher.getInstance().addTask(new AutoLoginModule());
            }
            dispatchLoginNotify(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret)
        {
            ret.flag = mapRelationRetFlag(ret.flag);
            dispatchRelationNotify(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret)
        {
            dispatchWakeupNotify(ret);
        }
    }

    /**
     * Guest results never schedule auto-login. The task is removed on success and on failure
     * alike, so a guest session cannot be followed by a timed platform login.
     */
    private class GuestLoginListener implements UserListener
    {

        @Override
        public void OnLoginNotify(UserLoginRet ret)
        {
            // 映射登录错误码
            ret.flag = mapGuestRetFlag(ret.flag);
            if (ret.flag == 0)
            {
                loginPlatform = ePlatform.Guest;
            }
            // 移除自动登录事件
            EventDispatcher.getInstance().removeTask("YSDKAutoLogin");
            dispatchLoginNotify(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret)
        {
            ret.flag = mapRelationRetFlag(ret.flag);
            dispatchRelationNotify(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret)
        {
            dispatchWakeupNotify(ret);
        }
    }

    /**
     * Free-login results also remove the auto-login task whatever the outcome. loginPlatform is
     * not set here; dispatchLoginNotify takes it from ret.platform.
     */
    private class FreeLoginListener implements UserListener
    {

        @Override
        public void OnLoginNotify(UserLoginRet ret)
        {
            ret.flag = mapFreeLoginRetFlag(ret.flag);
            Logger.info("YSDK_LOGIN", "UserModule#OnLoginNotify>>>flag:" + ret.flag);
            // 移除自动登录事件
            EventDispatcher.getInstance().removeTask("YSDKAutoLogin");
            dispatchLoginNotify(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret)
        {
            ret.flag = mapRelationRetFlag(ret.flag);
            dispatchRelationNotify(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret)
        {
            dispatchWakeupNotify(ret);
        }
    }

    /**
     * The game's callback. When it is null, notifications go to the static UserNativeListener
     * instead.
     */
    private UserListener userListener = null;
    private Handler handler = null;

    /**
     * 当前登录平台
     */
    private ePlatform loginPlatform = ePlatform.None;

    /**
     * 启动平台
     */
    private ePlatform launchPlatform = ePlatform.None;

    /**
     * 拉起平台: null until the first handleIntent records it; getStartPlatform gives None then.
     */
    private ePlatform wakeupPlatform = null;

    /**
     * 用于拉起登录流程判断
     */
    private int loginType = 103001;

    public UserModule()
    {
        this.name = "user";
    }

    @Override
    public void init()
    {
        super.init();
        Logger.info(LOG_TAG, "UserModule init start");
        // The handler must be bound to this looper before any manager can report. Every dispatch
        // helper calls handler.sendMessage, so a callback that arrived before this point would
        // have no handler to post to.
        Looper looper = YsdkCore.getInstance().getLooper(0);
        handler = new UserMessageHandler(looper);
        QQUserApi.getInstance().setUserListener(new QqLoginListener());
        WXLoginManager.getInstance().setUserListener(new WxLoginListener());
        GuestLoginManager.getInstance().setUserListener(new GuestLoginListener());
        FreeLoginManager.getInstance().setUserListener(new FreeLoginListener());

        // 用手Q和微信的本地登录记录确定登录平台
        UserLoginRet qqRecord = QQUserApi.getInstance().getLoginRecord();
        UserLoginRet wxRecord = WXLoginManager.getInstance().getLoginRecord();

        // Only a record whose ret is 0 counts. If neither record is valid, loginPlatform stays
        // None and later local logins report failure.
        if(qqRecord.ret == 0 && wxRecord.ret != 0)
        {
            loginPlatform = ePlatform.QQ;
        }
        else if(qqRecord.ret != 0 && wxRecord.ret == 0)
        {
            loginPlatform = ePlatform.WX;
        }
        else if(qqRecord.ret == 0 && wxRecord.ret == 0)
        {
            // The comparison is strict, so equal timestamps choose WX. For example, QQ 100 and WX
            // 100 give WX, while QQ 101 and WX 100 give QQ.
            if(qqRecord.update_timestamp > wxRecord.update_timestamp)
            {
                loginPlatform = ePlatform.QQ;
            }
            else
            {
                loginPlatform = ePlatform.WX;
            }
        }

        Logger.info(LOG_TAG, "UserModule init end：" + loginPlatform.platformStr());
    }

    /**
     * 用本地登录记录登录
     */
    @Override
    public void localLogin()
    {
        loginWithLocalRecord( false );
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (YsdkCore.getInstance().isTestMode())
        {
            Logger.logIntent("YSDK_DOCTOR", data);
        }

        // The result goes to both the QQ manager and the free-login manager, whatever the first
        // one returns.
        boolean flag = QQUserApi.getInstance().onActivityResult(requestCode, resultCode, data);
        Logger.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + flag);

        flag = FreeLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        Logger.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + flag);

    }

    @Override
    public void onPause(Activity activity)
    {
    }

    @Override
    public void onResume(Activity activity)
    {
        Logger.info("YSDK_DOCTOR", "onResume:" + loginType);
        Logger.info("YSDK_LOGIN_CORE", "onResume login type " + loginType);

        // Only 103002 starts a login from the launch record here. The reset below makes sure it
        // runs for one resume only, and later resumes do nothing.
        if (loginType == 103002)
        {
            // do login
            autoLoginWithRecord();
        }

        loginType = 103004;
    }

    @Override
    public void handleIntent(final Intent intent)
    {
        Logger.info("YSDK_DOCTOR", "handleIntent");
        // 处理启动信息
        boolean loginWithLocal = false;
        // An intent without extras is treated as a normal start, and the saved local login state
        // is kept.
        if (intent == null || intent.getExtras() == null)
        {
            Logger.info(LOG_TAG, "not start from special platform, local login");
            loginWithLocal = true;
            Logger.info("YSDK_LOGIN_CORE", "local login");
            // wakeupPlatform is set once: the first intent decides the start platform.
            if (wakeupPlatform == null)
            {
                wakeupPlatform = ePlatform.None;
            }
        }
        else
        {
            Logger.logIntent("YSDK_DOCTOR", intent);

            // QQ is asked first, and WeChat only when QQ returns null. A null from both falls back
            // to local login.
            WakeupRet ret = QQUserApi.getInstance().handleIntent( intent );
            if (ret == null)
            {
                Logger.info(LOG_TAG, "qq login handle intent is null");
                ret = WXLoginManager.getInstance().handleIntent( intent );
            }
            do
            {
                if (ret == null)
                {
                    Logger.error(LOG_TAG, "wx handleIntent ret is null");
                    loginWithLocal = true;
                    if (wakeupPlatform == null)
                    {
                        wakeupPlatform = ePlatform.None;
                    }
                    Logger.info("YSDK_LOGIN_CORE", "qq wx not handle intent");
                    break;
                }

                Logger.info(LOG_TAG, ret.toString());

                // launchPlatform is updated by every intent that a platform handles, unlike
                // wakeupPlatform, which keeps the first value it was given.
                launchPlatform = ePlatform.getEnum(ret.platform);

                if (wakeupPlatform == null)
                {
                    wakeupPlatform = launchPlatform;
                }


                // This local copy keeps the unmapped 103xxx value. dispatchWakeupNotify later
                // replaces ret.flag with a 33xx code, but the field is assigned from this copy
                // after that, so onResume still sees the 103xxx code.
                int loginType = ret.flag;

                // A flag of 103004 or 103002 from the platform is kept. Any other flag is replaced
                // by the result of comparing the local record with the launch record.
                if( 103004 != ret.flag
                                && 103002 != ret.flag )
                {
                    loginType = decideLoginType();
                    ret.flag = loginType;
                }

                dispatchWakeupNotify( ret );

                this.loginType = loginType;
                Logger.info("YSDK_LOGIN_CORE", "login from special platform " + launchPlatform.name()
                                + " , loginType " + this.loginType);
                Logger.info(LOG_TAG, "mWakeUpLoginType:" + this.loginType);
                break;
            }
            while( false );
        }

        // Every path that falls back to local login ends with loginType 103004, so onResume will
        // not start a login from the launch record.
        if (loginWithLocal)
        {
            this.loginType = 103004;
            return;
        }
    }

    /**
     * 决定登录类型
     *
     * @return
     */
    private int decideLoginType()
    {
        if (loginPlatform == ePlatform.None && launchPlatform == ePlatform.None)
        {
            return 103001;
        }

        UserLoginRet dst = null;
        UserLoginRet src = null;

        if (loginPlatform == ePlatform.QQ)
        {
            dst = QQUserApi.getInstance().getLoginRecord();
            src = QQUserApi.getInstance().getLaunchRecord();
        }
        else if (loginPlatform == ePlatform.WX)
        {
            dst = WXLoginManager.getInstance().getLoginRecord();
            src = WXLoginManager.getInstance().getLaunchRecord();
        }

        boolean localVaild = dst != null && !StringUtils.isEmpty(dst.open_id);
        boolean launchVaild = src != null && !StringUtils.isEmpty(src.open_id);

        // Two records belong to the same user only when both have a non-empty open_id and the two
        // ids are equal.
        boolean sameUser = localVaild && launchVaild && dst.open_id.equals(src.open_id);

        Logger.info(LOG_TAG, "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + sameUser);
        return resolveLoginType(localVaild, launchVaild, sameUser);
    }

    /**
     * 根据本地登录态与启动态判断逻辑登录类型
     *
     * @param localValid 本地登录
     * @param launchValid 启动登录
     * @param sameUser 相同用户
     * @return
     */
    private int resolveLoginType(boolean localValid, boolean launchValid, boolean sameUser)
    {
        if (localValid)
        {
            if (launchValid)
            {
                if (!sameUser)
                {
                    return 103003;
                }
                else
                {
                    return 103002;
                }
            }
            return 103004;
        }
        else
        {
            if (launchValid)
            {
                return 103002;
            }
            return 103001;
        }
    }

    @Override
    public void login(final ePlatform platform)
    {
        /**
         * 沙盒环境不提供wx登录能力
         */
        if (platform.val() == ePlatform.WX.val() && SandboxManager.isSandboxEnabled())
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("packageName", SandboxManager.getSandboxPackageName());

            /**
             * 沙盒外部进程使用wx能力的错误上报
             */
            PipeConnection.getInstance().sendEvent(303, params);
            sandboxWxLoginUnsupported();
            return;
        }

        // In a sandbox, QQ login needs free-login info that is already valid. Without it, event
        // 401 is sent and the game gets flag 5001.
        if (platform == ePlatform.QQ && SandboxManager.isSandboxEnabled()
                && !FreeLoginManager.getInstance().isLoginInfoValid(platform.val()))
        {

            /**
             * 沙盒登录信息缺失的错误上报
             */
            PipeConnection.getInstance().sendEvent(401, null);
            sandboxLoginInfoMissing();
            return;
        }

        // Free login, when its info checks out, takes priority over the platform's own login.
        // loginPlatform is set as soon as the request starts, before any result arrives, and the
        // listener's dispatch may change it later.
        if (FreeLoginManager.getInstance().checkLoginInfo(platform.val(), true))
        {
            FreeLoginManager.getInstance().login(platform);
            loginPlatform = platform;
        }
        else if (platform == ePlatform.QQ)
        {
            QQUserApi.getInstance().login();
            loginPlatform = ePlatform.QQ;
        }
        else if (platform == ePlatform.WX)
        {
            WXLoginManager.getInstance().login();
            loginPlatform = ePlatform.WX;
        }
        else if (platform == ePlatform.Guest)
        {
            GuestLoginManager.getInstance().login();
            loginPlatform = ePlatform.Guest;
        }
        else
        {
            // Any other platform, including None, only logs here, and no login callback reaches
            // the game.
            Logger.info(LOG_TAG, "bad platform id");
        }
    }

    @Override
    public void queryUserInfo(final ePlatform platform, final UserRelationListener listener)
    {
        Logger.info(LOG_TAG, "queryUserInfo");
        // Platforms other than QQ and WX do nothing here, and the listener is never called.
        if (platform == ePlatform.QQ)
        {
            QQUserApi.getInstance().queryUserInfo(listener);
        }
        else if (platform == ePlatform.WX)
        {
            WXLoginManager.getInstance().queryUserInfo(listener);
        }
    }

    @Override
    public void setUserListener(final UserListener listener)
    {
        Logger.info("YSDK_DOCTOR", "OK-setUserListener");
        userListener = listener;
        Logger.info(LOG_TAG, "mUserListener = " + userListener.toString());

    }

    /**
     * 通知游戏登录结果
     * @param ret 登录结果
     */
    @Override
    public void notifyLoginAsync(final UserLoginRet ret)
    {
        Logger.info(LOG_TAG, "notifyLoginAsync start " + ret.toString());
        Logger.info("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        SdkVerifier.verifyLogin();

        if (userListener != null)
        {
            userListener.OnLoginNotify(ret);
            Logger.info(LOG_TAG, "mUserListener.OnLoginNotify");
        }
        else
        {
            try
            {
                UserNativeListener.OnLoginNotify(ret);
                Logger.info(LOG_TAG, "UserNativeListener.OnLoginNotify");
            }
            catch (UnsatisfiedLinkError e)
            {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.info(LOG_TAG, "notifyLoginAsync finished");

    }

    /**
     * 切换用户
     *
     * @param enforceLogin true 则按拉起记录登录，false 则按本地记录登录
     * @return 总是返回true
     */
    @Override
    public boolean switchUser(boolean enforceLogin)
    {
        if( enforceLogin )
        {
            autoLoginWithRecord();
        }
        else
        {
            loginWithLocalRecord( false );
        }

        this.loginType = 103004;
        return true;
    }

    @Override
    public UserLoginRet getLoginRecord()
    {
        // The same priority order as the login paths: free login first, then the manager of
        // loginPlatform. The flag of the returned record is mapped into this module's codes.
        UserLoginRet loginRet = null;
        // 自由登录用户走自由登录接入
        if (FreeLoginManager.getInstance().isLoginInfoValid(loginPlatform.val()))
        {
            loginRet = FreeLoginManager.getInstance().getLoginRecord();
            loginRet.flag = mapFreeLoginRetFlag(loginRet.flag);
            return loginRet;
        }
        if (loginPlatform == ePlatform.QQ)
        {
            loginRet = QQUserApi.getInstance().getLoginRecord();
            loginRet.flag = mapQqRetFlag(loginRet.flag);
        }
        else if (loginPlatform == ePlatform.WX)
        {
            loginRet = WXLoginManager.getInstance().getLoginRecord();
            loginRet.flag = mapWxRetFlag(loginRet.flag);
        }
        else if (loginPlatform == ePlatform.Guest)
        {
            loginRet = GuestLoginManager.getInstance().getGuestLoginRecord();
            loginRet.flag = mapGuestRetFlag(loginRet.flag);
        }
        else
        {
            Logger.info(LOG_TAG, "login platform is null");
            // With no known platform, a failure record is built with ret 1 and flag 3100.
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3100;
        }
        return loginRet;
    }

    @Override
    public void logout()
    {
        // Every manager is logged out, whichever platform was active.
        Logger.info(LOG_TAG, "logout");

        WXLoginManager.getInstance().logout();
        QQUserApi.getInstance().logout();
        GuestLoginManager.getInstance().logout();
        FreeLoginManager.getInstance().logout();
        // No timer login and no platform survive a logout.
        EventDispatcher.getInstance().removeTask("YSDKAutoLogin");
        loginPlatform = ePlatform.None;

        UserLoginRet loginRet = new UserLoginRet();
        loginRet.setLoginType(3);
        loginRet.ret = 1;
        loginRet.flag = 3100;
        loginRet.msg = "user logout";

        // Only the inner listeners hear about the logout, and they are called directly. The game's
        // UserListener gets no login message for it.
        notifyInnerLoginListeners(loginRet);
    }

    @Override
    public Object getPlatformObject(final ePlatform platform)
    {
        Logger.info(LOG_TAG, "getPlatformObject:" + platform.pfStr());
        if (platform == ePlatform.QQ)
        {
            return QQUserApi.getInstance().getQQApi();
        }
        else if (platform == ePlatform.WX)
        {
            return WXLoginManager.getInstance().getWXApi();
        }
        else
        {
            Logger.info(LOG_TAG, "bad request platformid ");
            return null;
        }
    }

    /**
     * 自动登录，自动登录开关关闭时不登录
     */
    @Override
    public void autoLogin()
    {
        // The switch defaults to true when the config has no entry for it.
        boolean ysdkAutoLoginSwitch = Config.isSwitchEnabled("YSDK_AUTO_LOGIN_SWITCH", true);
        if( ysdkAutoLoginSwitch )
        {
            loginWithLocalRecord(true);
        }
        else
        {
            Logger.info( LOG_TAG, "ysdk auto login has been closed!" );
        }

    }

    @Override
    public String getRegisterChannelId()
    {
        // With no known platform this reads the reg channel of the failure record that
        // getLoginRecord builds.
        return getLoginRecord().getRegChannel();
    }

    @Override
    public ePlatform getLoginPlatform()
    {
        return loginPlatform;
    }

    @Override
    public ePlatform getStartPlatform()
    {
        // None until the first intent is handled; callers never get null.
        return wakeupPlatform == null ? ePlatform.None : wakeupPlatform;
    }

    /**
     * 手Q登录错误码映射
     *
     * @param rawFlag 手Q返回错误码
     * @return
     */
    private int mapQqRetFlag(int rawFlag)
    {
        int flag = 0;
        switch( rawFlag )
        {
            case 0:
            case 1001:
            case 1004:
            case 1005:
            case 3101:
            case 3103:
            {
                flag = rawFlag;
                break;
            }
            case 3100:
            case 101001:
            case 101002:
            {
                flag = 3100;
                break;
            }
            default:
            {
                flag = 1002;
            }
        }
        return flag;
    }

    /**
     * The checks run in order: success codes become 0, account errors stay as they are, expiry
     * codes become 3100, 3102 is kept, and anything else becomes 2004. For example, 102002 gives
     * 0, 102003 gives 3100 and 7 gives 2004.
     */
    int mapWxRetFlag(int rawFlag)
    {
        int flag = 0;
        if ( isSuccessFlag(rawFlag))
        {
            flag = 0;
        }
        else if (isAccountErrorFlag(rawFlag))
        {
            flag = rawFlag;
        }
        else if (isLoginExpiredFlag(rawFlag))
        {
            flag = 3100;
        }
        else if (rawFlag == 3102)
        {
            // Login_CheckingToken: a record read while its token is being refreshed.
            flag = 3102;
        }
        else
        {
            flag = 2004;
        }

        return flag;
    }

    private boolean isSuccessFlag(int rawFlag)
    {
        return rawFlag == 0 || rawFlag == 102001 || rawFlag == 102002;
    }

    private boolean isAccountErrorFlag(int rawFlag)
    {
        return rawFlag == 2000 || rawFlag == 2001 || rawFlag == 2002 || rawFlag == 2003 || rawFlag == 3101 || rawFlag == 3103;
    }

    private boolean isLoginExpiredFlag(int rawFlag)
    {
        return rawFlag == 102003 || rawFlag == 3100;
    }

    /**
     * guest登录错误码映射
     *
     * @param rawFlag guest登录错误码
     * @return YSDK自定义错误码
     */
    private int mapGuestRetFlag(int rawFlag)
    {
        int flag = 0;
        switch (rawFlag)
        {
            case 0:
                flag = 0;
                break;
            case 3103:
                flag = 3103;
                break;
            case 3100:
                flag = 3100;
                break;
            default:
                flag = 3000;
                break;
        }
        return flag;
    }

    /**
     * 自由登录错误码映射
     *
     * @param rawFlag 自由登录返回错误码
     * @return YSDK自定义错误码
     */
    private int mapFreeLoginRetFlag(int rawFlag)
    {
        int flag = 0;
        switch (rawFlag)
        {
            case 0:
                flag = 0;
                break;
            case 3100:
                flag = 3100;
                break;
            default:
                flag = 3104;
                break;
        }
        return flag;
    }

    /**
     * 关系链查询回调错误码映射
     *
     * @param rawFlag
     * @return
     */
    private int mapRelationRetFlag(int rawFlag)
    {

        Logger.info("mapRelationRetFlag:" + rawFlag);
        int flag = -1;
        switch (rawFlag)
        {
            case 0:
                flag = 0;
                break;
            case 3201:
                flag = 3201;
                break;
            default:
                flag = -1;
                break;
        }

        Logger.info("mapRelationRetFlag:" + flag);
        return flag;
    }

    /**
     * 拉起错误码映射
     *
     * @param rawFlag
     * @return
     */
    private int mapWakeupRetFlag(int rawFlag)
    {
        Logger.info("mapWakeupRetFlag:" + rawFlag);
        int flag = 0;
        switch (rawFlag)
        {
            case 103002:
            case 103004:
                flag = 3302;
                break;
            case 103003:
                flag = 3303;
                break;
            default:
                flag = 3301;
                break;
        }

        Logger.info("mapWakeupRetFlag:" + flag);
        return flag;
    }

    /**
     * 拉起之后用新账号登录
     */
    private void autoLoginWithRecord()
    {
        // 自由登录用户走自由登录接入
        if (FreeLoginManager.getInstance().isLoginInfoValid(loginPlatform.val()))
        {
            FreeLoginManager.getInstance().loginWithLaunchRecord();
        }
        else if (launchPlatform == ePlatform.QQ)
        {
            Logger.info("YSDK_LOGIN_CORE", "qq login with record");
            QQUserApi.getInstance().loginWithLaunchRecord();
        }
        else if (launchPlatform == ePlatform.WX)
        {
            Logger.info("YSDK_LOGIN_CORE", "wx login with record");
            WXLoginManager.getInstance().loginWithLaunchRecord();
        }
        else
        {
            // No usable launch platform is reported to the game as a login failure with flag 3100.
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3100;
            dispatchLoginNotify(loginRet);
        }
    }

    /**
     * 用当前登录平台的本地登录记录登录
     */
    private void loginWithLocalRecord( boolean autoLogin )
    {
        // autoLogin is passed through unchanged to whichever manager is chosen below.
        Logger.error("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + autoLogin);
        // 自由登录用户走自由登录接入
        if (FreeLoginManager.getInstance().isLoginInfoValid(loginPlatform.val()))
        {
            FreeLoginManager.getInstance().loginWithLocalRecord(autoLogin);
        }
        else if ( loginPlatform == ePlatform.QQ)
        {
            QQUserApi.getInstance().loginWithLocalRecord( autoLogin );
        }
        else if ( loginPlatform == ePlatform.WX)
        {
            WXLoginManager.getInstance().loginWithLocalRecord( autoLogin );
        }
        else if ( loginPlatform == ePlatform.Guest)
        {
            // The guest case only logs, and no login callback is sent.
            Logger.info("YSDK_LOGIN_GUEST", "last login platform guest");
            Logger.info("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
        }
        else
        {
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "loginWithLocalRecord use bad login platform ";
            dispatchLoginNotify(loginRet);
        }
    }

    private void dispatchWakeupNotify(final WakeupRet ret)
    {
        // Changes the caller's object in place, so after this call ret.flag holds the 33xx code
        // and no longer the 103xxx value.
        if (ret != null)
        {
            ret.flag = mapWakeupRetFlag(ret.flag);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = ret;
        handler.sendMessage(msg);

    }

    /**
     * The message is posted before the avatar is cached, so the game's callback does not wait for
     * that step.
     */
    private void dispatchRelationNotify(final UserRelationRet ret)
    {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = ret;
        handler.sendMessage(msg);

        // 缓存用户头像地址
        if (ret.ret == 0)
        {
            // The avatar is cached only for a successful query with info_type 1. An empty persons
            // list makes firstElement throw, and the catch absorbs it.
            if (1 == ret.info_type)
            {
                try
                {
                    PersonInfo personInfo = ret.persons.firstElement();
                    AvatarCache.getInstance().setLoginInfo(personInfo.openId, personInfo.nickName,
                                    personInfo.pictureMiddle);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null result is replaced with a failure record whose flag is -1, and loginPlatform is then
     * left unchanged. Any other result overwrites loginPlatform from its platform field, which may
     * undo the value a caller has just set.
     */
    private void dispatchLoginNotify(UserLoginRet ret)
    {
        if (ret == null)
        {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = -1;
            ret.msg = "notify game login ret is null";
        }
        else
        {
            loginPlatform = ePlatform.getEnum(ret.platform);
        }
        Logger.info("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + ret.ret);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = ret;
        handler.sendMessage(msg);

        // 紧接着发送消息给所有 inner 类型的listener
        notifyInnerLoginListeners(ret);
    }

    private void notifyInnerLoginListeners(UserLoginRet loginRet)
    {
        // 发送消息给所有 inner 类型的listener
        if (UserApi.getInnerLoginListener() != null && UserApi.getInnerLoginListener().size() > 0)
        {
            // A ConcurrentLinkedQueue allows listeners to be added or removed during this loop
            // without an exception. Changes made during the loop may or may not be seen by it.
            for (InnerLoginListener listener : (ConcurrentLinkedQueue<InnerLoginListener>) UserApi.getInnerLoginListener())
            {
                if (YsdkCore.getInstance().isDebugEnabled())
                {
                    Logger.info(LOG_TAG, listener.getClass().toString());
                }
                listener.OnLoginNotify(loginRet);
            }
        }
    }

    /**
     * Reached through message 3, with the same fallback to the native bridge as login
     * notifications.
     */
    private void notifyRelationAsync(final UserRelationRet ret)
    {
        Logger.info("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger.info(LOG_TAG, "notifyRelationAsync start " + ret.flag);
        SdkVerifier.verifyRelation();

        if (userListener != null)
        {
            userListener.OnRelationNotify(ret);
            Logger.info(LOG_TAG, "mUserListener.OnRelationNotify");
        }
        else
        {
            try
            {
                UserNativeListener.OnRelationNotify(ret);
                Logger.info(LOG_TAG, "UserNativeListener.OnRelationNotify");
            }
            catch (UnsatisfiedLinkError e)
            {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.info(LOG_TAG, "notifyRelationAsync finished");

    }

    /**
     * Reached through message 2. ret.flag already holds the mapped 33xx code.
     */
    private void notifyWakeupAsync(final WakeupRet ret)
    {
        Logger.info(LOG_TAG, "notifyWakeupAsync start " + ret.toString());
        SdkVerifier.verifyWakeup();
        Logger.info("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (userListener != null)
        {
            userListener.OnWakeupNotify(ret);
            Logger.info(LOG_TAG, "mUserListener.OnWakeupNotify");
        }
        else
        {
            try
            {
                UserNativeListener.OnWakeupNotify(ret);
                Logger.info(LOG_TAG, "mUserListener.OnWakeupNotify");
            }
            catch (UnsatisfiedLinkError e)
            {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.info(LOG_TAG, "notifyWakeupAsync finished");
    }

    /**
     * The what codes match the dispatch helpers: 1 is login, 2 is wake-up and 3 is relation. Any
     * other code is ignored.
     */
    private class UserMessageHandler extends Handler
    {
        public UserMessageHandler( Looper looper )
        {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
            case 1:
            {
                // 回调GAME
                UserLoginRet loginRet = (UserLoginRet) msg.obj;
                notifyLoginAsync(loginRet);

                break;
            }
            case 2:
            {
                // 回调GAME
                WakeupRet wakeupRet = (WakeupRet) msg.obj;
                notifyWakeupAsync(wakeupRet);

                break;
            }
            case 3:
            {
                UserRelationRet userRelationRet = (UserRelationRet) msg.obj;
                notifyRelationAsync(userRelationRet);
                break;
            }
            default:
            {
                break;
            }
            }
        }
    }

    /**
     * Sends the sandbox WeChat failure through the normal dispatch path, so the game and the inner
     * listeners both receive it.
     */
    private void sandboxWxLoginUnsupported()
    {
        UserLoginRet loginRet = new UserLoginRet();
        loginRet.ret = 1;
        loginRet.flag = 5002;
        loginRet.msg = "wx login is not support in sandbox";
        dispatchLoginNotify(loginRet);
    }

    /**
     * Sends the sandbox failure for missing login info through the same path, with flag 5001.
     */
    private void sandboxLoginInfoMissing()
    {
        UserLoginRet loginRet = new UserLoginRet();
        loginRet.ret = 1;
        loginRet.flag = 5001;
        loginRet.msg = "sandbox login info not found";
        dispatchLoginNotify(loginRet);
    }
}
