// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent) together with the QQ app
// (com.tencent.mobileqq) it signs in through. There is no QQ app here: login shows the QQ app's
// consent screen over the game, and the user's tap answers the listener, with an openid made from
// the app id and fresh tokens; a share shows QQ's send screen the same way; launchFromQQ opens the
// game from QQ with that user's account. The app counts as installed only when Android's package
// manager has com.tencent.mobileqq.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Tencent {
    /** Lifetime of the tokens the QQ app grants, in seconds (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the QQ app's consent screen. "授权登录" answers onComplete with openid, access_token,
     * pay_token and expires_in (seconds); "取消" or back answers onCancel.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = md5("qq-user:" + appId).toUpperCase();
        new AlertDialog.Builder(activity)
                .setTitle("QQ")
                .setMessage("应用 " + appId + " 申请使用你的QQ帐号登录（" + scope + "）")
                .setPositiveButton("授权登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String seed = openId + System.nanoTime();
                        JSONObject answer = new JSONObject();
                        try {
                            answer.put("ret", 0).put("openid", openId)
                                    .put("access_token", md5("atk:" + seed).toUpperCase())
                                    .put("pay_token", md5("ptk:" + seed).toUpperCase())
                                    .put("expires_in", EXPIRES_IN);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        listener.onComplete(answer);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
        return 0;
    }

    /**
     * Plays the QQ app opening the game for its signed-in user: it starts the game's launcher
     * activity with platformId "1", openid (the user of login), access_token and pay_token freshly
     * granted, and expires_in (seconds). False when QQ is not installed.
     */
    public static boolean launchFromQQ(Context context, String appId) {
        Context app = context.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!new Tencent(appId).isQQInstalled(app) || intent == null) {
            return false;
        }
        String openId = md5("qq-user:" + appId).toUpperCase();
        String seed = openId + System.nanoTime();
        intent.putExtra("platformId", "1").putExtra("openid", openId)
                .putExtra("access_token", md5("atk:" + seed).toUpperCase())
                .putExtra("pay_token", md5("ptk:" + seed).toUpperCase())
                .putExtra("expires_in", EXPIRES_IN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        return true;
    }

    /**
     * Shares to a QQ friend: "req_type" 1 with "targetUrl" (and "title", "summary", "imageUrl"),
     * or 5 with the image file "imageLocalUrl". See share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "QQ好友", params, listener);
    }

    /**
     * Shares to QZone: "req_type" 1 with "targetUrl", or 3 with the image files "imageUrl" (a
     * String list). See share.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "QQ空间", params, listener);
    }

    /**
     * QQ's send screen over the game, on the main thread: "发送" answers onComplete with ret 0,
     * "取消" or back onCancel. Without the QQ app, or with no page or no readable image, onError
     * answers at once (-6 not installed, -5 bad parameters).
     */
    private void share(final Activity activity, final String target, Bundle params, final IUiListener listener) {
        String image = params.getString("imageLocalUrl");
        if (params.getStringArrayList("imageUrl") != null && !params.getStringArrayList("imageUrl").isEmpty()) {
            image = params.getStringArrayList("imageUrl").get(0);
        }
        final String what = params.getInt("req_type") == 1 ? params.getString("targetUrl") : image;
        final UiError error = new UiError();
        if (!isQQInstalled(activity)) {
            error.errorCode = -6;
            error.errorMessage = "QQ is not installed";
        } else if (what == null || what.isEmpty() || (params.getInt("req_type") != 1 && !new File(what).canRead())) {
            error.errorCode = -5;
            error.errorMessage = "bad share parameters";
        }
        error.errorDetail = String.valueOf(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error.errorMessage != null) {
                    listener.onError(error);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("QQ")
                        .setMessage("发送到" + target + "：" + what)
                        .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    listener.onComplete(new JSONObject().put("ret", 0));
                                } catch (JSONException e) {
                                    throw new IllegalStateException(e);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onCancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                listener.onCancel();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * The stand-in answers its listener directly, never through an activity result, so no result
     * is QQ's: always false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
