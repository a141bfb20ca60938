/*
 * Exercises the pipe between a sandbox host and the SDK in both directions. The first test builds
 * PipeService under Robolectric, wraps its binder as IPipeInterface the way a host client would,
 * and sends events one by one, checking that each lands where expected: sandbox state, free-login
 * info, the sandbox pay listener and a YSDK_DOCTOR log entry. The second registers a fake host
 * service with the shadow application and checks that PipeConnection holds outgoing events until
 * the bind completes, then delivers them in send order. Every test starts from a launched app that
 * has run "ysdk onCreate".
 */
package com.tencent.ysdk.module.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.pelvono.Start;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.sandbox.pipe.PipeConnection;
import com.tencent.ysdk.module.sandbox.pipe.PipeService;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PipeTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
        Start.run("ysdk onCreate");
    }

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void hostEventsThroughTheServiceReachTheirHandlers() throws Exception {
        // asInterface on a binder from the same process returns the local stub, so each sendEvent
        // below runs synchronously and its effect can be asserted on the next line.
        IBinder binder = Robolectric.buildService(PipeService.class).create().get().onBind(new Intent());
        IPipeInterface pipe = IPipeInterface.Stub.asInterface(binder);
        Map<String, String> mark = new HashMap<>();
        mark.put("packageName", "com.tencent.android.qqdownloader");
        // After event 1 with the host's package name, the test expects sandbox mode on with that
        // package recorded.
        pipe.sendEvent(1, mark);
        assertTrue(SandboxManager.isSandboxEnabled());
        assertEquals("com.tencent.android.qqdownloader", SandboxManager.getSandboxPackageName());

        Map<String, String> login = new HashMap<>();
        // The login info travels as a JSON string; with loginPlatform "1" the free-login check is
        // made for ePlatform.QQ.
        login.put("loginInfo", "{\"cloudUserID\":\"u1\",\"cloudToken\":\"t1\",\"isAutoLogin\":\"1\",\"loginPlatform\":\"1\"}");
        pipe.sendEvent(16, login);
        assertTrue(FreeLoginManager.getInstance().isLoginInfoValid(ePlatform.QQ.val()));

        final List<PayRet> paid = new ArrayList<>();
        // The listener is set before event 302 so the pay result has somewhere to go.
        SandboxPayManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                paid.add(ret);
            }
        });
        Map<String, String> pay = new HashMap<>();
        pay.put("ret", "0");
        pay.put("flag", "0");
        pay.put("payState", "0");
        pay.put("ysdkExtInfo", "order1");
        pipe.sendEvent(302, pay);
        // payState arrives as the string "0" and must reach the listener as the int 0.
        assertEquals(0, paid.get(0).payState);
        assertEquals("order1", paid.get(0).ysdkExtInfo);

        // Clearing the log makes get(0) the first YSDK_DOCTOR entry written for event 402.
        ShadowLog.clear();
        // Event 402 is sent with an empty map.
        pipe.sendEvent(402, new HashMap());
        assertTrue(ShadowLog.getLogsForTag("YSDK_DOCTOR").get(0).msg.equals("login"));
    }

    @Test
    public void eventsToTheHostWaitUntilItIsBound() throws Exception {
        final List<Integer> received = new ArrayList<>();
        IPipeInterface.Stub host = new IPipeInterface.Stub() {
            @Override
            public void sendEvent(int event, Map params) {
                received.add(event);
            }
        };
        // Robolectric answers a bindService to this component with the given stub, which stands in
        // for the host.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.tencent.android.qqdownloader", "PipeService"), host);
        PipeConnection.getInstance().sendEvent(303, null);
        PipeConnection.getInstance().sendEvent(401, null);
        // Right after sending, the bind has not completed, so both events must still be held.
        assertTrue(received.isEmpty());
        Start.waitUntil(() -> received.size() == 2);
        // Held events are delivered in the order they were sent.
        assertEquals(303, (int) received.get(0));
        assertEquals(401, (int) received.get(1));
    }
}
