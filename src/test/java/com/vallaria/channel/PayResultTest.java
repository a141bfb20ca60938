/*
 * Makes a real pay call, then feeds PayRet results by hand to the YYBSdk channel's OnPayNotify and
 * counts pay_fail and pay_done events. ret builds one result for the stored order id, and the
 * channel is read by reflection from McSdkApi's private mChannelSdk.
 */
package com.vallaria.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvono.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.pay.PayTest;
import com.vallaria.mcsdk.McSdkApi;
import com.vallaria.support.utils.OrderUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The PayRet states and flags the channel branches on: only ret 0 with payState 0 is a payment. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @After
    public void tearDown() {
        YSDKApi.logout();
        Start.stop();
    }

    private static PayRet ret(int ret, int flag, int payState, String orderId) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.flag = flag;
        payRet.payState = payState;
        // platform is fixed at 1; only ret, flag and payState vary between the cases.
        payRet.platform = 1;
        payRet.ysdkExtInfo = orderId;
        return payRet;
    }

    @Test
    public void onlyAPaidStateIsDoneAndACancelForgetsTheOrder() throws Exception {
        PayTest.login();
        Start.call("com.torrovo.ane", "pay", PayTest.PAY);
        String orderId = PayTest.billing().getStringExtra("ysdkExt");
        // The pay call itself ends in one pay_fail, and the test waits for it before driving the
        // channel by hand.
        Start.waitUntil(() -> PayTest.count("pay_fail") == 1);
        Field field = McSdkApi.getInstance().getClass().getDeclaredField("mChannelSdk");
        field.setAccessible(true);
        YYBSdk channel = (YYBSdk) field.get(McSdkApi.getInstance());

        // A default PayRet is one more failure, so the expected count is 2 plus the array length:
        // one from the pay call and one from this result.
        channel.OnPayNotify(new PayRet());
        // Failures with ret 0 use payState -1 and 2; failures with ret 1 use flags 4001, 4002,
        // 3100 and 9999.
        PayRet[] failures = {ret(0, 0, -1, orderId), ret(0, 0, 2, orderId), ret(1, 4001, -1, orderId),
                ret(1, 4002, -1, orderId), ret(1, 3100, -1, orderId), ret(1, 9999, -1, orderId)};
        for (PayRet failure : failures) {
            channel.OnPayNotify(failure);
        }
        Start.waitUntil(() -> PayTest.count("pay_fail") == 2 + failures.length);
        assertEquals(2 + failures.length, PayTest.count("pay_fail"));
        assertEquals(0, PayTest.count("pay_done"));
        // None of these failures removes the saved order.
        assertTrue(OrderUtil.getOrders(Start.app.get()).contains(orderId));

        // ret 0 with payState 1 also counts as a failure, but unlike the cases above it removes
        // the order and writes the yoyo log line checked below.
        channel.OnPayNotify(ret(0, 0, 1, orderId));
        Start.waitUntil(() -> PayTest.count("pay_fail") == 3 + failures.length);
        assertEquals(3 + failures.length, PayTest.count("pay_fail"));
        assertFalse(OrderUtil.getOrders(Start.app.get()).contains(orderId));
        assertEquals(0, PayTest.count("pay_done"));
        assertTrue(Start.log("yoyo").contains("用户取消支付"));
    }
}
