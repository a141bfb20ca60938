/*
 * Bridges the game to one channel SDK chosen at runtime. initApplication reads the channelId
 * string resource, maps it through ChannelEnum to a class name and builds that class by
 * reflection, and later calls forward to the resulting IChannelSdk. For init, login and pay, a
 * RequestController server step sits between the channel and the game's IMcCallback, and the game
 * hears the outcome only after that step. The callback lives in a static field set by init, so
 * init must run before login, pay or any channel event that reports back.
 */
package com.vallaria.mcsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallaria.api.ChannelLoginResult;
import com.vallaria.api.IChannelCallback;
import com.vallaria.api.IChannelSdk;
import com.vallaria.api.IChannelSpecialService;
import com.vallaria.bean.LoginResult;
import com.vallaria.bean.OrderParam;
import com.vallaria.bean.PayParam;
import com.vallaria.bean.RoleParam;
import com.vallaria.callback.IMcCallback;
import com.vallaria.lifecycle.ILifecycle;
import com.vallaria.mcsdk.constants.ChannelEnum;
import com.vallaria.network.RequestController;
import com.vallaria.support.listener.OnRequestListener;
import com.vallaria.support.utils.LogUtil;
import com.vallaria.support.utils.ResourceUtil;
import com.vallaria.support.utils.http.HttpUtil;
import com.vallaria.utils.SaveUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

class McSdkApiImpl extends McSdkApi implements ILifecycle {

    /**
     * Created only in initApplication and dereferenced by every other method, so initApplication
     * has to run first.
     */
    private IChannelSdk mChannelSdk;
    /**
     * Static, so all instances share it; each init call replaces it, and every channel and server
     * result reaches the game through it.
     */
    private static IMcCallback sMcCallback;
    private static AtomicBoolean hasLoginTimeOut = new AtomicBoolean(true);

    public McSdkApiImpl() {

    }

    @Override
    public void initApplication(Application application) {
        Log.w("yoyo", "\n\n=======================   mc初始化   =================================");
        HttpUtil.lang = "zh-CN";
        String sdkName = "";
        try {
            // For example, a channelId of "18" resolves to com.vallaria.channel.NuBiYaSdk, which
            // is then loaded by name.
            String channelId = ResourceUtil.findStringByName(application, "channelId");
            sdkName = ChannelEnum.getChannelClassName(channelId);
            Class<?> clazz = Class.forName(sdkName);
            // Requires a public no-argument constructor. Each reflection failure below is logged
            // and swallowed, leaving mChannelSdk unset and skipping the channel's initApplication.
            Constructor constructor = clazz.getConstructor();
            mChannelSdk = (IChannelSdk) constructor.newInstance();
            mChannelSdk.initApplication(application);
        } catch (ClassNotFoundException e) {
            LogUtil.e("找不到渠道类：" + sdkName);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtil.e("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.e("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.e("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.e("调用目标异常");
            e.printStackTrace();
        }
    }

    /**
     * This and the ILifecycle callbacks that follow pass each activity event unchanged to the
     * channel SDK.
     */
    @Override
    public void onStop(Activity activity) {
        mChannelSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelSdk.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelSdk.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelSdk.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mChannelSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    @Override
    public void init(final Activity activity, IMcCallback mcCallback) {
        // Stored before channel init starts, because the anonymous channel callback below reads
        // the static field rather than capturing mcCallback.
        sMcCallback = mcCallback;
        mChannelSdk.init(activity, new IChannelCallback() {
            @Override
            public void onInitSuccess() {
                LogUtil.i("McSdkApiImpl onInitSuccess");
                // Channel init success is not reported yet. The server-side init must also
                // succeed, and its outcome reaches the game as onInitSuccess or onInitFail.
                RequestController.getInstance().init(activity.getApplicationContext(), new OnRequestListener() {
                    @Override
                    public void onSuccess(Object data) {
                        sMcCallback.onInitSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        sMcCallback.onInitFail(msg);
                    }
                });
            }

            @Override
            public void onInitFail(String msg) {
                LogUtil.e("McSdkApiImpl onInitFail:" + msg);
                sMcCallback.onInitFail(msg);
            }

            @Override
            public void onLoginSuccess(ChannelLoginResult result) {
                // Marks the pending login retry as done so TimeOutHandler's post does not call
                // login again. Doing this before the server login means a slow server reply cannot
                // trigger a retry.
                TimeOutHandler.instance.over();

                LogUtil.i("McSdkApiImpl onLoginSuccess:" + result.toString());
                // The channel's result is exchanged with the server for a LoginResult, cast from
                // the untyped data. The game gets onLoginSuccess only after this second step
                // succeeds.
                RequestController.getInstance().login(activity.getApplicationContext(), result, new OnRequestListener() {
                    @Override
                    public void onSuccess(Object data) {
                        LoginResult loginResult = (LoginResult) data;
                        sMcCallback.onLoginSuccess(loginResult);
                    }

                    @Override
                    public void onFail(String msg) {
                        sMcCallback.onLoginFail(msg);
                    }
                });
            }

            @Override
            public void onLoginFail(String msg) {
                // A channel failure also ends the retry timer, so a failed login is reported once
                // and not retried automatically.
                TimeOutHandler.instance.over();

                LogUtil.e("onLoginFail onLoginFail:" + msg);
                sMcCallback.onLoginFail(msg);
            }

            @Override
            public void onLogout(boolean autoShowLogin) {
                LogUtil.i("McSdkApiImpl onLogout");
                sMcCallback.onLogout(autoShowLogin);
            }

            @Override
            public void onChannelExit() {
                LogUtil.i("McSdkApiImpl onChannelExit");
                sMcCallback.onChannelExit();
            }

            @Override
            public void onGameExit() {
                LogUtil.i("McSdkApiImpl onGameExit");
                sMcCallback.onGameExit();
            }

            @Override
            public void onPaySuccess() {
                LogUtil.i("McSdkApiImpl onPaySuccess");
                // Pay results are posted to the main looper so the game's pay callbacks run on the
                // main thread. Other results here are delivered on the calling thread.
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        sMcCallback.onPaySuccess();
                    }
                });
            }

            @Override
            public void onPayFail(final String msg) {
                LogUtil.i("McSdkApiImpl onPayFail:" + msg);
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        sMcCallback.onPayFail(msg);
                    }
                });
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        Log.w("yoyo", "\n\n=======================   mc登录   =================================");
        // For the channels TimeOutHandler.shouldTimeOut accepts (ids 18, 8 and 28), a 30 second
        // timer re-enters this method if neither onLoginSuccess nor onLoginFail arrives, re-arming
        // itself each time. For other channels, timeout returns at once.
        mChannelSdk.login(activity);
        TimeOutHandler.instance.timeout(activity, new Runnable() {
            @Override
            public void run() {
                login(activity);
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        Log.w("yoyo", "\n\n=======================   mc登出   =================================");
        mChannelSdk.logout(activity);
    }

    @Override
    public void pay(final Activity activity, final PayParam payParam) {
        Log.w("yoyo", "\n\n=======================   mc支付   =================================");
        // The channel turns PayParam into an order request, the server creates the order, and only
        // the returned OrderParam is passed to the channel's pay. A server failure goes straight
        // to onPayFail, without the channel and without the main-thread post.
        RequestController.getInstance().pay(activity.getApplicationContext(), mChannelSdk.createOrderParam(payParam), new OnRequestListener() {
            @Override
            public void onSuccess(Object data) {
                OrderParam orderParam = (OrderParam) data;
                mChannelSdk.pay(activity, orderParam);
            }

            @Override
            public void onFail(String msg) {
                sMcCallback.onPayFail(msg);
            }
        });
    }

    @Override
    public void setUserData(final Activity activity, RoleParam roleParam) {
        Log.w("yoyo", "\n\n=======================   mc上传用户数据   =================================");
        LogUtil.i("角色数据：" + roleParam.toString());
        mChannelSdk.setUserData(activity, roleParam);
        // The role is forwarded to the channel first, then a local copy is kept through SaveUtil.
        SaveUtil.saveRoleParam(activity, roleParam);
    }

    @Override
    public void exit(Activity activity) {
        Log.w("yoyo", "\n\n=======================   mc退出   =================================");
        mChannelSdk.exit(activity);
    }

    @Override
    public int getChannelId(Activity activity) {
        LogUtil.i("getChannelId000");
        String channelId = ResourceUtil.findStringByName(activity, "channelId");
        LogUtil.i("getChannelId### : channelId: " + channelId);
        // The value is trimmed before parsing, so " 18 " gives 18, while a non-integer value
        // throws NumberFormatException. TimeOutHandler turns this int back into a string to
        // compare against ChannelEnum ids.
        return Integer.parseInt(channelId.trim());
    }

    @Override
    public void openGiftCenter(Context context) {
        String channelId = ResourceUtil.findStringByName(context, "channelId");
        // Only the OPPO id "3" does anything here. The cast requires the OPPO channel class to
        // implement IChannelSpecialService.
        if(ChannelEnum.OPPO.getChannelId().equals(channelId)){
            LogUtil.i("oppo openGiftCenter");
            ((IChannelSpecialService)mChannelSdk).openGiftCenter(context);
        }
    }
}
