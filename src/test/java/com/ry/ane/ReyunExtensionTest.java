/*
 * Checks that the com.ry.ane functions and the activity's resumes reach tracking, reading what was
 * logged under the Tracking tag after calls made through Start's step language.
 */
package com.ry.ane;

import static org.junit.Assert.assertEquals;

import com.pelvono.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReyunExtensionTest {

    @After
    public void tearDown() {
        Start.stop();
    }

    private static List<String> tracked() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracking")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void everyFunctionReachesTrackingWithItsArguments() throws Exception {
        Start.launch();
        // The log is cleared after launch, so launch's own lines don't count.
        ShadowLog.clear();
        Start.run("com.ry.ane initWithKeyAndChannelId key1 ch9; com.ry.ane setRegisterWithAccountID acc1;"
                + "com.ry.ane setLoginWithAccountID acc1; com.ry.ane setPaymentStart tx1 alipay CNY 6.5;"
                + "com.ry.ane setPayment tx1 alipay CNY 6.5; com.ry.ane setEvent level_up; com.ry.ane exitSdk;"
                + "com.ry.ane setPayment tx2 alipay CNY");
        // Seven calls give seven lines in call order; the last setPayment lacks its amount and
        // logs nothing.
        assertEquals(Arrays.asList("init appKey=key1 channelId=ch9", "register accountId=acc1", "login accountId=acc1",
                "paymentStart tx1 alipay CNY 6.5", "payment tx1 alipay CNY 6.5", "event level_up", "exit"), tracked());
    }

    @Test
    public void heartbeatStartsOnTheFirstResumeOnly() throws Exception {
        // Clearing before launch keeps the launch's first resume in the log. The pause and resume
        // after it add no second heartbeat line.
        ShadowLog.clear();
        Start.launch();
        Start.app.pause().resume();
        assertEquals(Arrays.asList("heartbeat started"), tracked());
    }
}
