/*
 * Drives the anti-addiction module directly. It feeds hand-made login rule answers to the login
 * check and records which callback each one produces. It then follows the play-time task through a
 * session in front, in the background and after an explicit game end. Setup and teardown reuse the
 * end-to-end anti-addiction test's, so each test starts with WeChat installed and YSDK
 * initialised, and ends with the user logged out. Time passes on the main looper's virtual clock,
 * and reports are read from the last duration request the loopback server recorded.
 */
package com.tencent.ysdk.module.antiaddiction.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvono.Start;
import com.tencent.ysdk.framework.task.EventDispatcher;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionTest;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import loopback.LoopbackServer;

/**
 * The rules that decide what an instruction does at login, and how play time is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictModuleTest {
    /**
     * Callback names in arrival order, so one string comparison checks both which callbacks ran
     * and how many.
     */
    private final List<String> calls = new ArrayList<>();
    private final LoginAntiAddictCallBack callback = new LoginAntiAddictCallBack() {
        @Override
        public void onRegisterRealName() {
            calls.add("registerRealName");
        }

        @Override
        public void onVisitorLogin() {
            calls.add("visitorLogin");
        }

        @Override
        public void onExecuteInstruction(AntiAddictRet ret) {
            calls.add("execute " + ret.getTraceRuleName());
        }

        @Override
        public void onRequestLogin(int requestType) {
            calls.add("requestLogin " + requestType);
        }
    };

    @Before
    public void setUp() throws Exception {
        // A fresh instance is made only to borrow its setup, which installs WeChat, initialises
        // the SDK and waits for init_done.
        new AntiAddictionTest().setUp();
    }

    @After
    public void tearDown() throws Exception {
        new AntiAddictionTest().tearDown();
    }

    /**
     * A successful rules answer with one instruction of the given rule family. The assertions look
     * for its message M and its rule name r1.
     */
    private static JSONObject rules(String family) throws Exception {
        return new JSONObject("{\"resultCode\":0,\"traceId\":\"t1\",\"instructions\":[{\"type\":2,\"title\":\"健康游戏提示\","
                + "\"msg\":\"M\",\"url\":\"http://127.0.0.1/realname\",\"ruleFamily\":\"" + family + "\",\"ruleName\":\"r1\"}]}");
    }

    @Test
    public void instructionsDecideHowTheLoginEnds() throws Exception {
        AntiAddictionApi api = AntiAddictionApi.getInstance();
        // A missing answer or a non-zero resultCode makes the check return false without calling
        // back, so the login goes on.
        assertFalse(api.checkAntiAddictionLoginRules(null, null, callback, false));
        assertFalse(api.checkAntiAddictionLoginRules(new JSONObject("{\"resultCode\":-1}"), null, callback, false));
        assertTrue(calls.isEmpty());

        // A time_limit instruction is executed, and its window shows the instruction's message.
        assertTrue(api.checkAntiAddictionLoginRules(rules("time_limit"), null, callback, false));
        assertEquals("[execute r1]", calls.toString());
        Start.waitUntil(() -> AntiAddictionTest.antiWindow() != null);
        assertEquals("M", AntiAddictionTest.antiWindow());

        calls.clear();
        // The xg_smrz family asks for real-name registration instead of executing the instruction.
        assertTrue(api.checkAntiAddictionLoginRules(rules("xg_smrz"), null, callback, false));
        assertEquals("[registerRealName]", calls.toString());

        calls.clear();
        JSONObject visitor = new JSONObject("{\"visitorSwitch\":1,\"visitorLoginEnabled\":1,\"requestType\":1}");
        // With visitor login switched on and the last argument true, the same rule offers visitor
        // login and sets visitor state. visitorLogin then requests a login with requestType 1 from
        // the visitor JSON.
        assertTrue(api.checkAntiAddictionLoginRules(rules("xg_smrz"), visitor, callback, true));
        assertEquals("[visitorLogin]", calls.toString());
        assertTrue(api.isVisitorState());
        api.visitorLogin();
        assertEquals("[visitorLogin, requestLogin 1]", calls.toString());
        // Visitor state lives on the singleton API, so it is reset for later tests.
        api.setVisitorState(false);
    }

    @Test
    public void playTimeIsReportedEveryMinuteWhileInFront() throws Exception {
        AntiAddictionTest.wxLogin();
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        assertTrue(EventDispatcher.getInstance().getTask("YSDKGameDuration") instanceof GameDurationTask);
        // A login starts the duration task, which first sends a report of type 11.
        Start.waitUntil(() -> "11".equals(report().get("reportType")));

        // One second short of a minute, followed by real time for background senders, must still
        // leave the start report as the last one.
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        Thread.sleep(2000);
        Start.idle();
        assertEquals("11", report().get("reportType"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The full minute sends a type 12 report carrying 60 seconds.
        Start.waitUntil(() -> "12".equals(report().get("reportType")));
        assertEquals("60", report().get("duration"));

        // In the background the time stops and no report is sent.
        Start.app.pause();
        // Going to the background sends a type 13 report with the time so far and removes the
        // task.
        Start.waitUntil(() -> "13".equals(report().get("reportType")));
        assertEquals("60", report().get("duration"));
        assertNull(EventDispatcher.getInstance().getTask("YSDKGameDuration"));
        // Under the five minutes before the first auto login, whose notice starts the time again.
        shadowOf(Looper.getMainLooper()).idleFor(90, TimeUnit.SECONDS);
        Thread.sleep(2000);
        Start.idle();
        assertEquals("13", report().get("reportType"));

        // Back in front, a new period starts from zero.
        Start.app.resume();
        // Resuming sends a new type 11 report, and the following minutes count up again from 60.
        Start.waitUntil(() -> "11".equals(report().get("reportType")));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        Start.waitUntil(() -> "60".equals(report().get("duration")));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        Start.waitUntil(() -> "120".equals(report().get("duration")));
        assertEquals("12", report().get("reportType"));
        // An explicit game end also closes the period with type 13 and removes the task.
        assertTrue(AntiAddictionApi.getInstance().setGameEnd());
        Start.waitUntil(() -> "13".equals(report().get("reportType")));
        assertNull(EventDispatcher.getInstance().getTask("YSDKGameDuration"));
        assertTrue(ModuleManager.getInstance().getModule("antiAddiction") instanceof AntiAddictModule);
    }

    /**
     * Returns the parameters of the last duration report, read under the lock on the server class.
     * An empty map is returned when none has arrived, so the polling lambdas can call get without
     * a null check.
     */
    private static Map<String, String> report() {
        synchronized (LoopbackServer.class) {
            Map<String, String> params = LoopbackServer.lastRequests.get("/anti/game_duration");
            return params == null ? new java.util.HashMap<String, String>() : params;
        }
    }
}
