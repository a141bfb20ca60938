/*
 * Checks that orders saved on the device before a recharge are sent to the loopback server again
 * and removed only once the server reports them paid. The test logs in, makes two orders through
 * RequestController.pay and saves each with OrderUtil, then marks one of them paid. initSDK must
 * drop only that order; after the second is marked paid, a connectivity broadcast must drop it
 * too. into and answer connect each listener to a polled AtomicReference.
 */
package com.vallaria.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.vallaria.api.ChannelLoginResult;
import com.vallaria.bean.OrderParam;
import com.vallaria.bean.PayParam;
import com.vallaria.bean.TencentBalance;
import com.vallaria.network.RequestController;
import com.vallaria.support.listener.OnRequestListener;
import com.vallaria.support.utils.JsonUtil;
import com.vallaria.support.utils.OrderUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class OrderResendTest {

    @After
    public void tearDown() {
        Start.stop();
    }

    /**
     * Polls through Start.waitUntil until the listener sets a value; failures also set one, so
     * this returns on failure as well.
     */
    private static Object answer(final AtomicReference<Object> result) throws Exception {
        Start.waitUntil(() -> result.get() != null);
        return result.get();
    }

    private static OnRequestListener into(final AtomicReference<Object> result) {
        return new OnRequestListener() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
            }

            @Override
            public void onFail(String msg) {
                // A failure is stored as a "fail " string in the same reference, so answer stops
                // waiting; a caller that casts the result to OrderParam gets a ClassCastException
                // instead.
                result.set("fail " + msg);
            }
        };
    }

    /** An order the game server created for the QQ user o1, stored as YYBSdk stores it before a recharge. */
    private static String storedOrder(MainActivity activity) throws Exception {
        // pay answers with an OrderParam carrying the server's order id, which becomes the key
        // under which the balance record is saved.
        AtomicReference<Object> order = new AtomicReference<>();
        RequestController.getInstance().pay(activity, new OrderParam(new PayParam().setCount(1).setPrice(60)
                .setProductId(3).setProductName("gems"), null), into(order));
        String orderId = ((OrderParam) answer(order)).getMcOrderId();
        OrderUtil.save(activity, orderId, JsonUtil.BeanToJson(new TencentBalance(orderId, "qq", "o1", "k1", "pf", "pfk", "1")));
        return orderId;
    }

    @Test
    public void storedOrdersAreResentAndOnlyConfirmedOnesLeave() throws Exception {
        MainActivity activity = Start.launch();
        ChannelLoginResult login = new ChannelLoginResult();
        TreeMap<String, Object> data = new TreeMap<>();
        data.put("loginType", "qq");
        data.put("openid", "o1");
        data.put("openkey", "k1");
        login.setChannelData(data);
        AtomicReference<Object> loggedIn = new AtomicReference<>();
        // Logs in as the user o1 before any order is made; answer only waits, and the result is
        // not checked.
        RequestController.getInstance().login(activity, login, into(loggedIn));
        answer(loggedIn);
        String paid = storedOrder(activity);
        String unpaid = storedOrder(activity);
        // Only the first order is marked paid, so the resend must remove one order and keep the
        // other.
        LoopbackServer.markPaid(paid);

        Start.run("com.torrovo.ane initSDK");
        // Waits for the resend started by initSDK to remove the paid order.
        Start.waitUntil(() -> !OrderUtil.getOrders(activity).contains(paid));
        assertFalse(OrderUtil.getOrders(activity).contains(paid));
        assertTrue(OrderUtil.getOrders(activity).contains(unpaid));

        LoopbackServer.markPaid(unpaid);
        // The connectivity broadcast starts another resend, which now finds the second order paid.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.waitUntil(() -> !OrderUtil.getOrders(activity).contains(unpaid));
        // "{}" shows the store is an empty JSON object once every order is confirmed.
        assertEquals("{}", OrderUtil.getOrders(activity));
    }
}
