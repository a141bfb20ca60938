/*
 * Tests the game's pay flow against billing run inside Robolectric. Each test first clears any
 * sandbox mark and logs in with QQ, and it ends with the paid flag reset and a logout. A pay
 * started through Start.call launches the billing proxy activity, which billing() finds and runs
 * by hand. APMidasPayProxyActivity.setPaid decides whether billing reports paid. The tests read
 * the outcome from the game's events, from the orders OrderUtil keeps until the server confirms
 * them, and from the loopback server's last requests.
 */
package com.tencent.ysdk.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelvono.Start;
import com.tencent.midas.proxyactivity.APMidasPayProxyActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.module.ModuleManager;
import com.vallaria.support.utils.OrderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A pay of count 1 at price 60, so billing gets a saveValue of 1 × 60 / 10 = 6.
     */
    public static final String PAY = "{\"setCount\":\"1\",\"setPrice\":\"60\",\"setProductId\":\"3\",\"setProductName\":\"gems\","
            + "\"setServerID\":\"7\",\"setServerName\":\"s7\",\"setRoleID\":\"r1\",\"setRoleName\":\"hero\"}";

    @Before
    public void setUp() throws Exception {
        // A sandbox mark of an earlier test would send the pays to the sandbox host.
        java.lang.reflect.Field sandbox = com.tencent.ysdk.module.sandbox.SandboxManager.class.getDeclaredField("sandboxEnabled");
        sandbox.setAccessible(true);
        // The field is static, so it is set on a null target.
        sandbox.set(null, false);
        login();
    }

    /** A QQ login through the game, as the game does it. */
    public static void login() throws Exception {
        Start.launch();
        Start.run("install com.tencent.mobileqq; com.torrovo.ane initSDK; wait 500; tap btn_qq; tap 授权登录; wait 1000");
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        // The assertion after the wait carries the event list, so a timed-out login shows what did
        // arrive.
        assertTrue(Start.events.toString(), Start.events.toString().contains("login_done"));
    }

    /** The SDK's modules outlive a test in this process: each test ends logged out. */
    @After
    public void tearDown() {
        // The paid flag is static and would otherwise carry over into the next test.
        APMidasPayProxyActivity.setPaid(false);
        YSDKApi.logout();
        Start.stop();
    }

    /** Waits for the billing activity the pay started, and runs it as Android would. */
    public static Intent billing() throws Exception {
        // Robolectric records started activities without running them, so the intent is taken from
        // the app, checked, and used to build and set up the billing activity. The final idle runs
        // whatever that activity posted.
        Start.waitUntil(() -> shadowOf(Start.app.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(Start.app.get()).getNextStartedActivity();
        assertEquals(APMidasPayProxyActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(APMidasPayProxyActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    public static long count(String event) {
        // Counts the events that start with the given name, so details after the name do not
        // matter.
        return Start.events.stream().filter(e -> e.startsWith(event)).count();
    }

    @Test
    public void unpaidPayFailsAndItsOrderStaysAndIsResent() throws Exception {
        Context context = Start.app.get();
        Start.call("com.torrovo.ane", "pay", PAY);
        Intent request = billing();
        // ysdkExt carries the order id, which is checked later against the stored orders and the
        // notify request.
        String orderId = request.getStringExtra("ysdkExt");
        assertEquals("6", request.getStringExtra("saveValue"));
        assertEquals(YsdkCore.getInstance().getOfferId(), request.getStringExtra("offerId"));
        Start.waitUntil(() -> count("pay_fail") == 1);
        assertEquals(1, count("pay_fail"));
        // After an unpaid result, the order stays stored.
        assertTrue(OrderUtil.getOrders(context).contains(orderId));

        LoopbackServer.lastRequests.remove("/sdk/pay/yyb/notify");
        // Clearing the last notify record first means the wait below sees only the notify this
        // connectivity broadcast triggers, which resends the kept order.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.waitUntil(() -> LoopbackServer.lastRequests.containsKey("/sdk/pay/yyb/notify"));
        assertEquals(orderId, LoopbackServer.lastRequests.get("/sdk/pay/yyb/notify").get("orderId"));
        assertTrue(OrderUtil.getOrders(context).contains(orderId));
    }

    @Test
    public void paidPayIsDoneConfirmedByTheServerAndForgotten() throws Exception {
        Context context = Start.app.get();
        APMidasPayProxyActivity.setPaid(true);
        Start.call("com.torrovo.ane", "pay", PAY);
        final String orderId = billing().getStringExtra("ysdkExt");
        // The wait needs both the done event and the order's removal, since the order is forgotten
        // only once the server confirms it.
        Start.waitUntil(() -> count("pay_done") == 1 && !OrderUtil.getOrders(context).contains(orderId));
        assertEquals(1, count("pay_done"));
        assertEquals(orderId, LoopbackServer.lastRequests.get("/sdk/pay/yyb/notify").get("orderId"));
        assertFalse(OrderUtil.getOrders(context).contains(orderId));
    }

    @Test
    public void badCountIsAnErrorAndRejectedRechargesFail() throws Exception {
        Start.call("com.torrovo.ane", "pay", PAY.replace("\"setCount\":\"1\"", "\"setCount\":\"6.0\""));
        // A count of 6.0 is not taken as a count and gives an error event.
        assertTrue(Start.events.toString(), Start.events.toString().contains("pay error"));

        // The server refuses an order of price 0: no billing, the game hears pay_fail.
        Start.call("com.torrovo.ane", "pay", PAY.replace("\"setPrice\":\"60\"", "\"setPrice\":\"0\""));
        Start.waitUntil(() -> count("pay_fail") == 1);
        assertEquals(1, count("pay_fail"));
        assertNull(shadowOf(Start.app.get()).peekNextStartedActivity());

        // 1 × 6 gives an amount of 6 / 10 = 0: a bad request to billing.
        Start.call("com.torrovo.ane", "pay", PAY.replace("\"setPrice\":\"60\"", "\"setPrice\":\"6\""));
        // A price of 6 gives 1 × 6 / 10 = 0, and billing reports a parameter error.
        assertEquals("0", billing().getStringExtra("saveValue"));
        Start.waitUntil(() -> count("pay_fail") == 2);
        assertTrue(Start.log("yoyo").contains("支付失败，参数错误"));

        Start.run("ysdk logout");
        Start.call("com.torrovo.ane", "pay", PAY);
        // After the SDK logout, billing gets an empty openKey and the pay fails with the
        // expired-login text in the log.
        assertEquals("", billing().getStringExtra("openKey"));
        Start.waitUntil(() -> count("pay_fail") == 3);
        assertTrue(Start.log("yoyo").contains("登陆态过期"));
    }

    @Test
    public void theStartupCheckFindsTheWalletActivityOfTheManifestRight() {
        ShadowLog.clear();
        // checkConfig logs its findings under YSDK_CHECK, and the wallet activity must not appear
        // among them.
        ModuleManager.getInstance().checkConfig();
        assertFalse(Start.log("YSDK_CHECK"), Start.log("YSDK_CHECK").contains("APMidasQQWalletActivity"));
    }

    @Test
    public void buyGoodsReachesBillingAndAnswersItsListener() throws Exception {
        final List<PayRet> results = new ArrayList<>();
        PayListener listener = new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                results.add(ret);
            }
        };
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.offerId = "1450000002";
        para.goods = new PayItem();
        para.goods.id = "gem";
        para.goods.unitPrice = 10;
        para.goods.num = 3;
        PayApi.getInstance().buyGoods(para, listener);
        Intent request = billing();
        // productId is built as id*unitPrice*num, which gives "gem*10*3".
        assertEquals("gem*10*3", request.getStringExtra("productId"));
        assertEquals("1450000002", request.getStringExtra("offerId"));
        Start.waitUntil(() -> results.size() == 1);
        assertEquals(0, results.get(0).ret);
        // A paid buy answers the listener with ret 0 and payState 2.
        assertEquals(2, results.get(0).payState);

        // A zero-price item is expected to give flag 4002, and the listener still gets back the
        // ysdkExtInfo "x1".
        PayApi.getInstance().bugGoods("1", "gem*0*1", false, null, "x1", listener);
        billing();
        Start.waitUntil(() -> results.size() == 2);
        assertEquals(4002, results.get(1).flag);
        assertEquals("x1", results.get(1).ysdkExtInfo);
    }
}
