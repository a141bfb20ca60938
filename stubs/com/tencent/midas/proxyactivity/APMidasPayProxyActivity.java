// Stand-in for the billing service (the Midas payment SDK and its pay screen), as the payment
// activity the pay module's manifest check names. It checks the request it is started with and
// answers through the ResultReceiver extra "result": ret, flag, payState and msg. A payment is
// unpaid unless a test has called setPaid(true); a paid one also marks the game server's order
// (the request's ysdkExt) paid, as the billing service would tell the game server.
package com.tencent.midas.proxyactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import loopback.LoopbackServer;

public class APMidasPayProxyActivity extends Activity {
    private static volatile boolean paid = false;

    /** Only a test calls this: the payments from now on go through (true) or stay unpaid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        Bundle answer = new Bundle();
        answer.putInt("ret", 1);
        if (TextUtils.isEmpty(request.getString("openId")) || TextUtils.isEmpty(request.getString("openKey"))) {
            answer.putInt("flag", 3100);
            answer.putString("msg", "login expired");
        } else if (TextUtils.isEmpty(request.getString("offerId")) || !validAmount(request)) {
            answer.putInt("flag", 4002);
            answer.putString("msg", "bad request");
        } else {
            answer.putInt("ret", 0);
            answer.putInt("flag", 0);
            answer.putInt("payState", paid ? 0 : 2);
            answer.putString("msg", paid ? "paid" : "unpaid");
            if (paid) {
                LoopbackServer.markPaid(request.getString("ysdkExt"));
            }
        }
        ((ResultReceiver) request.getParcelable("result")).send(0, answer);
        finish();
    }

    /** A recharge's saveValue, or a product id "id*unitPrice*num", with positive numbers. */
    private static boolean validAmount(Bundle request) {
        String productId = request.getString("productId");
        try {
            if (productId == null) {
                return Integer.parseInt(request.getString("saveValue")) > 0;
            }
            String[] parts = productId.split("\\*");
            return parts.length == 3 && !parts[0].isEmpty() && Integer.parseInt(parts[1]) > 0
                    && Integer.parseInt(parts[2]) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
