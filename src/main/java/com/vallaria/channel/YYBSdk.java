/*
 * Bridges the game's channel interface to YSDK: it forwards activity lifecycle events, runs login
 * through free login or a QQ/WeChat choice dialog, shows anti-addiction instructions and starts
 * recharges. Successful logins are cached in loginResult and reported to the static callback at
 * most once per init or login call, guarded by needNotifyCp. Before each recharge the order and
 * its pay credentials are stored through OrderUtil. Init, login success, network recovery and pay
 * success all send stored orders to the server, and an order leaves storage when the server
 * accepts it or the user cancels the payment. init must run first because it sets the callback and
 * registers the network receiver that onDestroy releases.
 */
package com.vallaria.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.vallaria.api.ChannelLoginResult;
import com.vallaria.api.IChannelCallback;
import com.vallaria.api.IChannelSdk;
import com.vallaria.bean.OrderParam;
import com.vallaria.bean.PayParam;
import com.vallaria.bean.RoleParam;
import com.vallaria.bean.TencentBalance;
import com.vallaria.network.RequestController;
import com.vallaria.support.listener.OnRequestListener;
import com.vallaria.support.utils.JsonUtil;
import com.vallaria.support.utils.LogUtil;
import com.vallaria.support.utils.OrderUtil;
import com.vallaria.support.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用宝渠道SDK
 */
public class YYBSdk implements IChannelSdk, PayListener {
    /**
     * Set only in init and used without a null check on every path that reports to the game, so
     * init must run before login, logout, pay, exit or any YSDK callback.
     */
    private static IChannelCallback sCallback;
    /**
     * True after init or login; the first successful OnLoginNotify clears it, so any later success
     * before the next login() is only logged and never reaches the game.
     */
    private static boolean needNotifyCp;
    //登录成功之后返回到CP的登录结果
    private ChannelLoginResult loginResult = null;

    private IntentFilter intentFilter;
    /**
     * Registered on the activity passed to init and set back to null in onDestroy.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Login record from the last successful OnLoginNotify; saveOrderAndCompensation and
     * compensation read its platform and pay credentials. It is not cleared on logout.
     */
    private UserLoginRet loginRet;
    /**
     * Activity of the latest pay call; OnPayNotify and saveOrderAndCompensation use its context to
     * read and write stored orders after the recharge returns.
     */
    private Activity mActivity;

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    /**
     * Must be the same activity that init() registered the receiver on. Before init() there is no
     * receiver to release.
     */
    @Override
    public void onDestroy(Activity activity) {
        //释放广播
        if (networkChangeReceiver != null) {
            activity.unregisterReceiver(networkChangeReceiver);
            // Clearing the field makes a repeated onDestroy skip unregisterReceiver, which throws
            // IllegalArgumentException for a receiver that is no longer registered.
            networkChangeReceiver = null;
        }
        YSDKApi.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int
            resultCode, Intent data) {
        //登陆的回调，必须有
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }


    @Override
    public void initApplication(Application application) {
        LogUtil.i("应用宝 application初始化");
    }

    @Override
    public void init(final Activity activity, IChannelCallback callback) {

        LogUtil.i("应用宝初始化");
        // Set before any listener exists, so the first login success after init, including one
        // from free login, reaches the game.
        needNotifyCp = true;
        sCallback = callback;
        //渠道初始化
        YSDKApi.onCreate(activity);
        // YSDK is created and initialized before the main activity, the listeners and the
        // free-login query further down are set up.
        YSDKApi.init();

        //设置回前台的界面
        String mainActivity = ResourceUtil.findStringByName(activity, "yybMainActivity");
        // The class name comes from the string resource yybMainActivity, so each game sets it
        // without code changes.
        YSDKApi.setMainActivity(mainActivity);

        //补单
        compensation(activity);

        // The replay just above runs before any login on a new instance, so loginRet is still null
        // and stored orders go out with their saved credentials only.
        YSDKApi.setUserListener(new UserListener() {

            //qq和微信都会调用这里
            @Override
            public void OnLoginNotify(UserLoginRet loginRet) {
                Log.i("yoyo", "----> OnLoginNotify :userLoginRet =" + loginRet.toString());

                // 登录失败需要针对错误场景重试，或引导用户到应用宝查看
                String msg = "";
                // Flag 0 is the only success; every other flag, known or not, sets a message that
                // ends the session below.
                switch (loginRet.flag) {
                    case 0:
                        //---------------以下为登录成功之后的后续处理---------------------
                        loginResult = new ChannelLoginResult();
                        // TreeMap keeps the keys sorted, so the game receives them as loginType,
                        // openid, openkey.
                        TreeMap<String, Object> data = new TreeMap<>();
                        // Any platform value other than QQ is reported as wechat.
                        String loginType = loginRet.platform == ePlatform.QQ.val() ? "qq" : "wechat";
                        data.put("loginType", loginType);
                        data.put("openid", loginRet.open_id);
                        // openkey carries the access token here, while stored orders carry the pay
                        // token from getPayToken.
                        data.put("openkey", loginRet.getAccessToken());
                        loginResult.setChannelData(data);
                        if (needNotifyCp) {
                            Log.w("yoyo", "----> OnLoginNotify 通知cp登录结果");
                            needNotifyCp = false;
                            sCallback.onLoginSuccess(loginResult);
                        } else {
                            Log.w("yoyo", "----> OnLoginNotify 无需通知cp登录结果");
                        }
                        // Kept so order replay can resend matching orders with this session's
                        // platform and pay credentials.
                        YYBSdk.this.loginRet = loginRet;
                        // The anti-addiction session starts here and is ended by
                        // setAntiAddictGameEnd in logout.
                        YSDKApi.setAntiAddictGameStart();
                        // Runs the replay again now that loginRet is set, so stored orders from
                        // the same platform are also sent with the current credentials.
                        compensation(activity);
                        break;
                    case 1001:
                        msg = "用户取消授权，请重试";
                        break;
                    case 1002:
                        msg = "QQ登录失败，请重试";
                        break;
                    case 1003:
                        msg = "QQ登录异常，请重试";
                        break;
                    case 1004:
                        msg = "手机未安装手Q，请安装后重试";
                        break;
                    case 1005:
                        msg = "手机手Q版本太低，请升级后重试";
                        break;
                    case 2000:
                        msg = "手机未安装微信，请安装后重试";
                        break;
                    case 2001:
                        msg = "手机微信版本太低，请升级后重试";
                        break;
                    case 2002:
                        msg = "用户取消授权，请重试";
                        break;
                    case 2003:
                        msg = "用户拒绝了授权，请重试";
                        break;
                    case 2004:
                        msg = "微信登录失败，请重试";
                        break;
                    case 3100:
                        msg = "您尚未登录或者之前的登录已过期，请重试";
                        break;
                    case 3101:
                        msg = "您的账号没有进行实名认证，请实名认证后重试";
                        LogUtil.i("----> OnLoginNotify :msg1 =" + msg);
                        break;
                    case 3103:
                        msg = "您的账号没有进行实名认证，请完成实名认证后重试";
                        LogUtil.i("----> OnLoginNotify :msg2 =" + msg);
                        break;
                    case 3104:
                        msg = "免登录校验失败，请重启重试";
                        break;
                    default:
                        msg = "登录失败，请重试";
                        break;
                }
                LogUtil.i("----> OnLoginNotify :msg ====" + msg);
                // Only flag 0 leaves msg empty. Every other flag, unknown ones included, toasts,
                // logs out, clears the cached login result and reports onLogout(true).
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    YSDKApi.logout();
                    loginResult = null;
                    // Failure-driven logouts report true, while logout() reports false.
                    sCallback.onLogout(true);
                }
            }

            //走手Q或微信游戏前台之后会调用这个回调
            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                LogUtil.i("----> OnWakeupNotify :" + wakeupRet.flag);
                // Only 3302 keeps the session. Every other wakeup flag logs out as logout() does:
                // the cached login result is cleared and the game is told.
                if (3302 == wakeupRet.flag) {
                    //等待login回调

                } else if (wakeupRet.flag == 3303) {
                    logout(activity);
                } else if (wakeupRet.flag == 3301) {
                    logout(activity);
                } else {
                    logout(activity);
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                LogUtil.i("OnRelationNotify ----> " + userRelationRet);
            }
        });

        // The server's anti-addiction instructions show on the game's activity.
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                showAntiAddictInstruction(activity, ret);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                showAntiAddictInstruction(activity, ret);
            }
        });

        // Crash reports get an extra message stamped with the current time and an empty data
        // attachment.
        YSDKApi.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                LogUtil.e(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
                Date nowTime = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return "new Upload extra crashing message for bugly on " + format.format(nowTime);
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });

        // 初始化广播
        intentFilter = new IntentFilter();
        // 添加网络监听的action
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        activity.registerReceiver(networkChangeReceiver, intentFilter);

        // Init success is reported before the free-login attempt, so the game is ready when a
        // login result arrives.
        sCallback.onInitSuccess();
        // If free login fails the platform dialog opens at once; if it succeeds no dialog is shown
        // here.
        mockFreeLogin(activity);
    }


    @Override
    public void login(Activity activity) {
        LogUtil.i("应用宝登录");
        // Re-arms notification so the next successful OnLoginNotify reaches the game.
        needNotifyCp = true;
        // A cached result answers at once without a dialog; for example, after a free-login
        // success at init, login() hands back that same data.
        if (loginResult != null) {
            LogUtil.i("loginResult:notempty" + loginResult);
            sCallback.onLoginSuccess(loginResult);
            //10秒后清除缓存的登录结果
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginResult = null;
                }
            }, 10000);
        } else {
            showLoginDialog(activity);
        }
        return;
    }

    /**
     * The dialog is shown first and its window content then replaced by the inflated layout; each
     * button starts YSDK login for its platform and dismisses the dialog, and the result arrives
     * in OnLoginNotify.
     */
    private void showLoginDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.show();
        View contentView = View.inflate(
                activity,
                ResourceUtil.findLayoutIdByName(activity, "com_vallaria_login_dialog"),
                null
        );
        final Button btnQQ = (Button) contentView.findViewById(ResourceUtil.findViewIdByName(activity, "btn_qq"));
        final Button btnWx = (Button) contentView.findViewById(ResourceUtil.findViewIdByName(activity, "btn_wx"));
        getPlatform();
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.login(ePlatform.QQ);
                dialog.dismiss();
            }
        });
        btnWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.login(ePlatform.WX);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setContentView(contentView);
        // Not cancelable, so the player cannot close it without choosing a platform.
        dialog.setCancelable(false);
    }

    private void mockFreeLogin(Activity activity) {
        UserLoginRet userLoginRet = new UserLoginRet();
        // Only a nonzero flag from this free-login query opens the platform dialog.
        YSDKApi.getLoginRecordWithFreeLogin(userLoginRet);
        if (userLoginRet.flag != 0) { //免登陆失败，弹出登陆方式选择界面
            showLoginDialog(activity);
        }
    }

    /**
     * 获取用户登录平台
     */
    public static ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        // A flag of 0 means a valid stored record, whose platform value is mapped to the enum; any
        // other flag gives None.
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }

        return ePlatform.None;
    }


    /**
     * A tip is a toast and a window a dialog; a logout instruction is a dialog that cannot be
     * dismissed, whose only button logs out.
     */
    private void showAntiAddictInstruction(final Activity activity, AntiAddictRet ret) {
        LogUtil.i("anti-addiction instruction " + ret);
        if (ret.type == AntiAddictRet.TYPE_TIP) {
            Toast.makeText(activity, ret.content, Toast.LENGTH_LONG).show();
        } else if (ret.type == AntiAddictRet.TYPE_LOGOUT) {
            new AlertDialog.Builder(activity).setTitle(ret.title).setMessage(ret.content).setCancelable(false)
                    .setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout(activity);
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(ret.title).setMessage(ret.content)
                    .setPositiveButton("知道了", null).show();
        }
        // Every instruction is reported as executed with the current time, whatever its type,
        // after it has been shown.
        YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
    }

    @Override
    public void logout(Activity activity) {
        LogUtil.i("应用宝登出");
        // Ends the anti-addiction session started on login success before leaving YSDK.
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.logout();
        loginResult = null;
        // Reports false; the failure paths in OnLoginNotify report true.
        sCallback.onLogout(false);
    }

    @Override
    public void pay(Activity activity, OrderParam order) {
        LogUtil.i("应用宝支付");
        // Kept for OnPayNotify and order saving, which need a context after recharge returns.
        mActivity = activity;
        PayParam pay = order.getPayParam();
        String offerId = "1";
        // For example, count 2 and price 600 give 1200 / 10 = 120 before conversion to a string.
        String amt = String.valueOf(pay.getCount() * pay.getPrice() / 10);
        boolean isCanChange = false;
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                ResourceUtil.findDrawableIdByName(activity, "yoyo_currency_icon")
        );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The currency icon is sent to recharge as PNG bytes; PNG is lossless, so the quality
        // value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appRes = baos.toByteArray();

        // The game's order id travels as the extra info, which OnPayNotify reads back from
        // ret.ysdkExtInfo.
        String ysdkExt = order.getMcOrderId();
        // Stored before recharge starts, so an order whose result never reaches the server can be
        // sent again later.
        saveOrderAndCompensation(order);
        YSDKApi.recharge(offerId, amt, isCanChange, appRes, ysdkExt, this);
    }

    //保存订单并且补单
    private void saveOrderAndCompensation(OrderParam order) {
        // Earlier orders are sent before this one is saved, so the new order is not part of this
        // pass.
        compensation(mActivity);
        // The platform comes from the cached loginRet field, so pay needs a prior successful login
        // on this instance.
        String loginType = loginRet.platform == ePlatform.QQ.val() ? "qq" : "wechat";

        String orderId = order.getMcOrderId();
        // This local shadows the field from here on; the credentials come from YSDK's current
        // login record, not from the cached one.
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        String accessToken = loginRet.getPayToken();
        String openId = loginRet.open_id;
        String pfKey = loginRet.pf_key;
        String pf = loginRet.pf;
        String zoneId = "1";//非区分大小区就默认为1

        TencentBalance tencentBalance = new TencentBalance(orderId, loginType, openId, accessToken, pf, pfKey, zoneId);
        // compensation later reads this entry by the keys orderId, loginType, openid, openkey, pf,
        // pfkey and zoneid, so the JSON made here must use those names.
        JSONObject jsonObject = JsonUtil.BeanToJson(tencentBalance);
        OrderUtil.save(mActivity.getApplicationContext(), orderId, jsonObject);
    }

    /**
     * On server success, all stored orders are reloaded, this order's key is removed and the rest
     * are written back, so a confirmed order is not sent again; on failure the entry stays for the
     * next pass.
     */
    private void notifyPayResult(TencentBalance tencentBalance, final Context context) {
        RequestController.getInstance().notifyResult(context, tencentBalance, new OnRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    String ordersProgress = OrderUtil.getOrders(context.getApplicationContext());
                    // An empty or malformed store throws JSONException here, which is only printed
                    // and leaves storage unchanged.
                    JSONObject ordersProgressObject = new JSONObject(ordersProgress);
                    ordersProgressObject.remove(tencentBalance.getOrderId());
                    OrderUtil.saveAll(context.getApplicationContext(), ordersProgressObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }


    @Override
    public void setUserData(Activity activity, RoleParam role) {
        LogUtil.i("应用宝无需上报用户数据：" + role.toString());
    }

    @Override
    public void exit(Activity activity) {
        //应用宝没有退出弹窗
        LogUtil.i("应用宝退出游戏");
        sCallback.onGameExit();
    }

    @Override
    public OrderParam createOrderParam(PayParam orderParam) {
        return new OrderParam(orderParam, null);
    }

    /**
     * 查询订单，补单信息
     */
    public void compensation(Context cxt) {

        // Stored orders form one JSON object keyed by order id, each value holding that order's
        // saved credentials; empty storage skips the pass.
        String orders = OrderUtil.getOrders(cxt);
        LogUtil.i("需要修复的 orders: " + orders);

        if (!TextUtils.isEmpty(orders)) {
            try {
                JSONObject jo = new JSONObject(orders);
                Iterator<String> iterator = jo.keys();
                if (null != iterator) {
                    while (iterator.hasNext()) {
                        String orderId = iterator.next();
                        JSONObject resData = jo.optJSONObject(orderId);
                        // optString yields an empty string for a missing key instead of throwing.
                        String orderid = resData.optString("orderId");
                        String loginType = resData.optString("loginType");
                        String openid = resData.optString("openid");
                        String openkey = resData.optString("openkey");
                        String pf = resData.optString("pf");
                        String pfkey = resData.optString("pfkey");
                        String zoneid = resData.optString("zoneid");
                        TencentBalance tencentBalance = new TencentBalance(orderid,
                                loginType, openid, openkey, pf, pfkey, zoneid);

                        // Each stored order is sent with its saved credentials, and
                        // notifyPayResult removes it once the server accepts it.
                        notifyPayResult(tencentBalance, cxt);

                        // 如果订单的登录平台和当前登录的平台相同，就用当前的登录信息再发送一次
                        if (loginRet != null) {
                            String type = loginRet.platform == ePlatform.QQ.val() ? "qq" : "wechat";
                            if (type.equals(loginType)) {
                                // The pay token is used, the same kind that
                                // saveOrderAndCompensation stores, so the resend differs only in
                                // carrying the current session's values.
                                String currentOpenkey = loginRet.getPayToken();
                                String currentOpenid = loginRet.open_id;
                                String currentPf = loginRet.pf;
                                String currentPfkey = loginRet.pf_key;
                                TencentBalance currentBalance = new TencentBalance(orderid,
                                        loginType, currentOpenid, currentOpenkey, currentPf, currentPfkey, zoneid);
                                notifyPayResult(currentBalance, cxt);
                            }
                        }

                    }

                }
            } catch (JSONException e) {
                // Only the initial parse can throw here, so unreadable storage means no order is
                // sent.
                e.printStackTrace();
            }
        }

    }

    /**
     * 支付回调
     * ret.ret 为0时根据 payState 处理支付结果，否则根据 flag 处理错误
     */
    @Override
    public void OnPayNotify(PayRet ret) {
        if (ret.ret == 0) {
            switch (ret.payState) {
                // An unknown outcome is reported as failure, and the stored order is kept for
                // later sending.
                case -1:
                    //支付结果未知
                    sCallback.onPayFail(ret.toString());
                    LogUtil.e("用户支付结果未知，建议查询余额：" + ret.toString());
                    break;
                case 0:
                    //支付成功
                    sCallback.onPaySuccess();

                    //向服务器发送支付结果通知
                    LogUtil.i("YSDKApi.recharge PayRet =" + ret);
                    // The platform comes from the pay result here, not from the cached login as in
                    // saveOrderAndCompensation.
                    String loginType = ret.platform == ePlatform.QQ.val() ? "qq" : "wechat";

                    String orderId = ret.ysdkExtInfo;
                    UserLoginRet loginRet = new UserLoginRet();
                    YSDKApi.getLoginRecord(loginRet);
                    String accessToken = loginRet.getPayToken();
                    String openId = loginRet.open_id;
                    String pf = loginRet.pf;
                    String pfKey = loginRet.pf_key;
                    String zoneId = "1";//非区分大小区就默认为1

                    TencentBalance tencentBalance = new TencentBalance(orderId, loginType, openId, accessToken, pf, pfKey, zoneId);
                    // Uses the activity from the latest pay call as the context for the request
                    // and for updating storage.
                    notifyPayResult(tencentBalance, mActivity);

                    break;
                case 1:
                    //支付取消
                    sCallback.onPayFail("用户取消支付：" + ret.toString());
                    LogUtil.e("用户取消支付：" + ret.toString());

                    // A cancelled order is deleted from storage so it is never sent; an empty or
                    // malformed store throws JSONException, which is only printed.
                    try {
                        String orders = OrderUtil.getOrders(mActivity.getApplicationContext());
                        JSONObject jsonObject = new JSONObject(orders);
                        jsonObject.remove(ret.ysdkExtInfo);
                        OrderUtil.saveAll(mActivity.getApplicationContext(), jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    break;
                // An exception is reported as failure while the stored order is kept for later
                // sending.
                case 2:
                    //支付异常
                    sCallback.onPayFail("支付异常" + ret.toString());
                    LogUtil.e("支付异常" + ret.toString());

                    break;

                // Any other state gives the game no callback.
                default:
                    break;
            }
        } else {
            //调用支付api返回错误
            switch (ret.flag) {
                case 4001:
                    //支付取消
                    sCallback.onPayFail("用户取消支付：" + ret.toString());
                    LogUtil.e("用户取消支付：" + ret.toString());
                    break;
                case 4002:
                    //支付失败
                    sCallback.onPayFail("支付失败，参数错误" + ret.toString());
                    LogUtil.e("支付失败，参数错误" + ret.toString());
                    break;
                case 3100:
                    //登陆票据过期，需要重新登陆
                    sCallback.onPayFail("登陆态过期，请重新登陆：" + ret.toString());
                    LogUtil.e("登陆态过期，请重新登陆：" + ret.toString());
                    break;
                default:
                    //其他
                    sCallback.onPayFail("支付异常" + ret.toString());
                    LogUtil.e("支付异常" + ret.toString());
                    break;
            }

        }
    }

    /**
     * An inner class, so its order pass runs on this instance and uses its loginRet.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            // Only an available active network triggers a pass; losing connectivity is just
            // logged.
            if (networkInfo != null && networkInfo.isAvailable()) {
                LogUtil.e("/yoyo", "onReceive: 网络已连接");
                compensation(context);
            } else {
                LogUtil.e("/yoyo", "onReceive: 当前无网络连接");
            }
        }
    }
}
