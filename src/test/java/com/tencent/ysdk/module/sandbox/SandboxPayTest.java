/*
 * Runs one sandbox payment end to end. A fake host service records the event 301 messages the SDK
 * sends out, while the real PipeService receives the host's events. After the host marks sandbox
 * mode and passes free-login info, the game inits and logs in without a dialog; a pay call must
 * then fetch an offer id and 16-character key and send payInfo to the host. The host's result,
 * carrying the order id, must end in one pay_done and the order's removal from storage. tearDown
 * clears sandbox mode and the login because that static state outlives the test.
 */
package com.tencent.ysdk.module.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.pelvono.Start;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayTest;
import com.tencent.ysdk.module.sandbox.pipe.PipeService;
import com.vallaria.support.utils.OrderUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class SandboxPayTest {

    @After
    public void tearDown() {
        // sandboxEnabled is static and was switched on by event 1; resetting it keeps later tests
        // out of sandbox mode.
        SandboxManager.sandboxEnabled = false;
        YSDKApi.logout();
        Start.stop();
    }

    @Test
    public void sandboxPayGetsItsKeyFromTheServerAndItsResultFromThePipe() throws Exception {
        Start.launch();
        final List<Map> toHost = new ArrayList<>();
        // The fake host is registered before any event so the SDK's bind to that component reaches
        // it; only event 301 is kept.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.tencent.android.qqdownloader", "PipeService"), new IPipeInterface.Stub() {
                    @Override
                    public void sendEvent(int event, Map params) {
                        if (event == 301) {
                            toHost.add(params);
                        }
                    }
                });
        IPipeInterface fromHost = IPipeInterface.Stub.asInterface(
                Robolectric.buildService(PipeService.class).create().get().onBind(new Intent()));
        Map<String, String> mark = new HashMap<>();
        mark.put("packageName", "com.tencent.android.qqdownloader");
        // Same order as in PipeTest: sandbox mark first, then login info.
        fromHost.sendEvent(1, mark);
        Map<String, String> info = new HashMap<>();
        info.put("loginInfo", "{\"cloudUserID\":\"u1\",\"cloudToken\":\"t1\",\"isAutoLogin\":\"1\",\"loginPlatform\":\"1\"}");
        fromHost.sendEvent(16, info);
        // The host's login info logs the game in at start.
        Start.run("install com.tencent.mobileqq; com.torrovo.ane initSDK; wait 1000");
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));

        Start.call("com.torrovo.ane", "pay", PayTest.PAY);
        Start.waitUntil(() -> !toHost.isEmpty());
        // Both values are set by the pay call; only the key's length is checked, not its content.
        assertEquals("1450000001", SandboxManager.getOfferId());
        assertEquals(16, SandboxManager.getMidasKey().length());
        JSONObject payInfo = new JSONObject((String) toHost.get(0).get("payInfo"));
        // The amount requested by PayTest.PAY reaches the host as the string "6".
        assertEquals("6", payInfo.getString("saveValue"));
        // ysdkExt carries the SDK's order id, which the host must echo back as ysdkExtInfo.
        String orderId = payInfo.getString("ysdkExt");

        // The loopback server is told the order is paid before the host's result arrives.
        LoopbackServer.markPaid(orderId);
        Map<String, String> result = new HashMap<>();
        result.put("ret", "0");
        result.put("flag", "0");
        result.put("payState", "0");
        result.put("platform", "1");
        result.put("ysdkExtInfo", orderId);
        fromHost.sendEvent(302, result);
        // Waits for both effects together: exactly one pay_done and the order gone from
        // OrderUtil's stored list.
        Start.waitUntil(() -> PayTest.count("pay_done") == 1 && !OrderUtil.getOrders(Start.app.get()).contains(orderId));
        assertEquals(1, PayTest.count("pay_done"));
        assertFalse(OrderUtil.getOrders(Start.app.get()).contains(orderId));
    }
}
