package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.user.impl.wx.WXUserModule;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WeChat login without the WeChat app on this device: shows the QR code of a ticket from
 * /auth/wx_qrcode and asks /auth/wx_qrcode_check until WeChat on another phone has scanned it.
 * The auth code (or a cancel, or a failure) goes back as the same intent the WeChat entry activity
 * gives, through YsdkCore.handleIntent, and the screen closes.
 */
public class QRActivity extends Activity {
    private static final String LOG_TAG = "YSDK_USER_WX";
    private static final long POLL_MS = 500;

    private TextView qrView;
    private final AtomicBoolean closed = new AtomicBoolean(false);

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText("请使用微信扫描二维码登录");
        layout.addView(title);
        qrView = new TextView(this);
        layout.addView(qrView);
        setContentView(layout);
        RequestManager.getInstance().sendRequest(new QRRequest("/auth/wx_qrcode", ""));
    }

    @Override
    public void onBackPressed() {
        deliver(BaseResp.ErrCode.ERR_USER_CANCEL, "");
    }

    @Override
    protected void onDestroy() {
        closed.set(true);
        super.onDestroy();
    }

    /**
     * Once only: hands the result to YSDK on the main thread and closes the screen.
     */
    private void deliver(final int errCode, final String code) {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("wx_callback", "onResp");
                intent.putExtra("wx_transaction", WXUserModule.WX_LOGIN_TRANSACTION);
                intent.putExtra("wx_errCode", errCode);
                intent.putExtra("wx_code", code);
                YsdkCore.getInstance().handleIntent(intent);
                finish();
            }
        });
    }

    /**
     * The ticket request (uuid "") or a check of the ticket uuid.
     */
    private class QRRequest extends BaseRequest {
        private final String uuid;

        QRRequest(String path, String uuid) {
            super(path);
            this.uuid = uuid;
        }

        @Override
        protected String buildUrl() {
            try {
                return getBaseUrl() + "?uuid=" + UrlUtil.encode(uuid) + getCommonParams(ePlatform.WX, "");
            } catch (Exception e) {
                Logger.error(LOG_TAG, e);
                return "";
            }
        }

        @Override
        protected void onResponse(int statusCode, JsonWrapper body) {
            if (body.optInt("ret", -1) != 0) {
                onFailure(statusCode, body.toString());
                return;
            }
            if (uuid.isEmpty()) {
                final String qrcode = body.optString("qrcode", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qrView.setText(qrcode);
                    }
                });
                poll(body.optString("uuid", ""));
                return;
            }
            String code = body.optString("code", "");
            if (!code.isEmpty()) {
                deliver(BaseResp.ErrCode.ERR_OK, code);
            } else {
                poll(uuid);
            }
        }

        @Override
        protected void onFailure(int code, String message) {
            Logger.warn(LOG_TAG, "wx qrcode failed: " + code + " " + message);
            deliver(BaseResp.ErrCode.ERR_COMM, "");
        }

        /**
         * Checks again after a pause, on this worker thread, while the screen is open.
         */
        private void poll(String ticket) {
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!closed.get()) {
                RequestManager.getInstance().sendRequest(new QRRequest("/auth/wx_qrcode_check", ticket));
            }
        }
    }
}
