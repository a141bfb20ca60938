// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent) together with the QQ app
// (com.tencent.mobileqq) it signs in through. There is no QQ app here: login shows the QQ app's
// consent screen over the game, and the user's tap answers the listener, with an openid made from
// the app id and fresh tokens. The app counts as installed only when Android's package manager
// has com.tencent.mobileqq.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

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
