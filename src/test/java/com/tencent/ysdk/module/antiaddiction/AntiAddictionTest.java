package com.tencent.ysdk.module.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.pelvono.Start;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.config.ConfigReader;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.antiaddiction.impl.network.response.CertificationResponse;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import loopback.AntiAddictRoutes;
import loopback.LoopbackServer;

/**
 * The anti-addiction jobs, from the start: WeChat login, the server's login rules and the play
 * time the app reports. The server learns ages from the real-name registrations it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    public static final String MINOR = idCard(LocalDate.now().minusYears(15));
    public static final String ADULT = idCard(LocalDate.now().minusYears(30));

    @Before
    public void setUp() throws Exception {
        AntiAddictRoutes.reset();
        Start.launch();
        // YSDK starts once a process: the WeChat module keeps the WeChat handle it made on the
        // first test's application, so it gets one on this test's, as in a new process.
        Object wx = ModuleManager.getInstance() == null ? null : ModuleManager.getInstance().getModule("user_wx");
        if (wx != null) {
            Field api = wx.getClass().getDeclaredField("wxApi");
            api.setAccessible(true);
            IWXAPI handle = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), YsdkCore.getInstance().getWxAppId());
            handle.registerApp(YsdkCore.getInstance().getWxAppId());
            api.set(wx, handle);
        }
        Start.run("install com.tencent.mm; com.torrovo.ane initSDK");
        Start.waitUntil(() -> Start.events.contains("init_done | "));
    }

    @After
    public void tearDown() throws Exception {
        // The next test starts logged out, as a new process would.
        Start.run("com.torrovo.ane logout");
        Start.stop();
        AntiAddictRoutes.reset();
    }

    /** An 18-character ID card number of someone born on that day, with its check character. */
    static String idCard(LocalDate birth) {
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The user picks WeChat in the login dialog, WeChat answers and the game comes back. */
    public static void wxLogin() throws Exception {
        Start.events.clear();
        Start.run("tap btn_wx; open");
        Start.waitUntil(() -> Start.events.toString().contains("login_") || shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
    }

    /** The register page: the user fills in the form and submits it. */
    public static void register(Activity page, String name, String idCard) throws Exception {
        Start.run("type 姓名 " + name + "; type 身份证号 " + idCard + "; tap 提交");
        Start.waitUntil(() -> page.isFinishing());
    }

    /** The message of the anti-addiction window shown last, or null. */
    public static String antiWindow() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && "健康游戏提示".contentEquals(shadowOf(dialog).getTitle())
                ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** A first WeChat login that the server lets through only after a real-name registration. */
    static void loginRegisteredAs(String idCard) throws Exception {
        AntiAddictRoutes.realNameRequired = true;
        wxLogin();
        register(Start.open(), "张三", idCard);
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        AntiAddictRoutes.realNameRequired = false;
    }

    static void setConfig(String key, String value) throws Exception {
        Field field = ConfigReader.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(ConfigReader.getInstance())).setProperty(key, value);
        ModuleManager.getInstance().getModule("antiAddiction").init();
    }

    static void logout() throws Exception {
        Start.run("com.torrovo.ane logout; com.torrovo.ane login");
    }

    @Test
    public void loginWithNoRuleToApplyContinues() throws Exception {
        wxLogin();
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        assertTrue(Start.events.toString(), Start.events.toString().contains("login_done"));
        assertTrue(Start.log("YSDK_LOGIN_ANTI_ADDICTION").contains("judge list empty"));
        assertNull(antiWindow());
    }

    @Test
    public void loginInstructionShowsItsWindow() throws Exception {
        loginRegisteredAs(MINOR);
        logout();
        wxLogin();
        Start.waitUntil(() -> antiWindow() != null);
        assertTrue(Start.events.toString().contains("login_done"));
        assertEquals("您是未成年人，今日还可游戏60分钟", antiWindow());
        // The game tells the server it showed the instruction.
        Start.waitUntil(() -> LoopbackServer.lastRequests.containsKey("/anti/report_execute"));
        assertEquals("login_tip", LoopbackServer.lastRequests.get("/anti/report_execute").get("ruleName"));
    }

    @Test
    public void playTimeIsReportedAndTheLimitLogsOut() throws Exception {
        LoopbackServer.lastRequests.remove("/anti/game_duration");
        loginRegisteredAs(MINOR);
        // Login and the session's start report run side by side; minutes count once it is in.
        Start.waitUntil(() -> LoopbackServer.lastRequests.containsKey("/anti/game_duration")
                && "11".equals(LoopbackServer.lastRequests.get("/anti/game_duration").get("reportType")));
        for (int minute = 1; minute <= 51; minute++) {
            playOneMinute(minute);
        }
        assertEquals("12", LoopbackServer.lastRequests.get("/anti/game_duration").get("reportType"));
        assertEquals("3060", LoopbackServer.lastRequests.get("/anti/game_duration").get("duration"));
        assertEquals("今日游戏时间还剩9分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(Start.events.contains("logout_done | "));
        for (int minute = 52; minute <= 60; minute++) {
            playOneMinute(minute);
        }
        assertEquals("今日游戏时间已用完，请下线休息", antiWindow());
        Start.tap("退出登录");
        assertTrue(Start.events.toString(), Start.events.contains("logout_done | "));
        assertEquals("13", LoopbackServer.lastRequests.get("/anti/game_duration").get("reportType"));
        // No time is left today: the next login gets only the logout.
        Start.run("com.torrovo.ane login");
        wxLogin();
        Start.waitUntil(() -> antiWindow() != null && Start.events.toString().contains("login_done"));
        assertEquals("今日游戏时间已用完，请明天再来", antiWindow());
        Start.events.clear();
        Start.tap("退出登录");
        assertTrue(Start.events.toString(), Start.events.contains("logout_done | "));
    }

    /** The game stays in front for a minute, and the app reports the minute's play. */
    private static void playOneMinute(int minute) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        Start.waitUntil(() -> AntiAddictionApi.getInstance().getGameDuration() >= minute * 60);
        assertEquals(minute * 60, AntiAddictionApi.getInstance().getGameDuration());
    }

    @Test
    public void queryCertificationReturnsTheUsersState() throws Exception {
        loginRegisteredAs(ADULT);
        final AtomicInteger state = new AtomicInteger(-9);
        AntiAddictionApi.getInstance().queryCertification(new QueryCertificationCallback() {
            @Override
            public void onQueryCertification(int result) {
                state.set(result);
            }
        });
        Start.waitUntil(() -> state.get() != -9);
        assertEquals(CertificationResponse.ADULT, state.get());
    }

    @Test
    public void theSwitchTurnsTheRulesOff() throws Exception {
        loginRegisteredAs(MINOR);
        logout();
        setConfig("YSDK_ANTIADDICTION_SWITCH", "false");
        try {
            wxLogin();
            Start.waitUntil(() -> Start.events.toString().contains("login_done"));
            assertTrue(Start.log("YSDK_LOGIN_ANTI_ADDICTION").contains("anti addiction switch false"));
            assertNull(antiWindow());
            assertFalse(AntiAddictionApi.getInstance().setGameStart());
        } finally {
            setConfig("YSDK_ANTIADDICTION_SWITCH", "true");
        }
    }
}
