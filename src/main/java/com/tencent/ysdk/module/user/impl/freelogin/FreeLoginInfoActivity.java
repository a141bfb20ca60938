/*
 * Receives login info handed over through the launching intent's URI and stores it in
 * FreeLoginManager. It then closes at once, with a result code telling the caller whether usable
 * info arrived.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

public class FreeLoginInfoActivity extends Activity {
    public static final int REQ_CODE_LOGIN_INFO = 0;
    public static final int RES_CODE_GET_LOGIN_INFO_FAILED = 200;
    public static final int RES_CODE_GET_LOGIN_INFO_SUCC = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();
        Logger.info("YSDK_LOGIN", "FreeLoginInfoActivity>>>onCreate");
        Intent intent = getIntent();
        Uri data = intent.getData();
        try {
            // A missing URI makes this throw, and info that is not a JSON object is nulled by
            // setLoginInfo. Both cases end in the empty check below and the failure result 200.
            FreeLoginManager.getInstance().setLoginInfo(data.getQueryParameter("loginInfo"));
            if (TextUtils.isEmpty(FreeLoginManager.getInstance().getLoginInfo())) {
                throw new IllegalArgumentException("no usable loginInfo");
            }
            Logger.info("YSDK_LOGIN", "login info set");
            // Only in debug mode is the received intent passed back as result data.
            if (YsdkCore.getInstance().isDebugEnabled()) {
                setResult(RES_CODE_GET_LOGIN_INFO_SUCC, intent);
            } else {
                setResult(RES_CODE_GET_LOGIN_INFO_SUCC);
            }
        } catch (Exception e) {
            Logger.warn("YSDK_LOGIN", "wrong parse,data:" + (data != null ? data.toString() : "") + ",exception:" + Log.getStackTraceString(e));
            setResult(RES_CODE_GET_LOGIN_INFO_FAILED);
        } finally {
            // Runs on success and failure alike, so the activity always finishes after logging the
            // elapsed seconds.
            Logger.info("YSDK_LOGIN", "parase data end, finish activity, cost=" + (((float) (System.currentTimeMillis() - startTime)) / 1000.0f) + "s");
            finish();
        }
    }
}
