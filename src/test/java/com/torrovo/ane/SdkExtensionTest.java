/*
 * Robolectric tests that launch the game activity through Start, drive it with the
 * "com.torrovo.ane" calls and check the events, channel calls, logs, toasts and started intents
 * that result. setUp replaces McSdkApi's private mChannelSdk with a dynamic IChannelSdk proxy. The
 * proxy writes each call into channelCalls as text and then forwards it to the real channel, so a
 * test sees both the call and its effect. Most tests first run initSdk, which waits for the init
 * outcome from the loopback server. tearDown stops Start and starts LoopbackServer again, so a
 * test that took the server down does not leave it down for the next one.
 */
package com.torrovo.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.vallaria.api.IChannelSdk;
import com.vallaria.bean.RoleParam;
import com.vallaria.mcsdk.McSdkApi;
import com.vallaria.utils.SaveUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class SdkExtensionTest {
    /**
     * Role data keyed by setter name, with every value a string; the setUserData test drops the
     * setPower pair from it to reach the error path.
     */
    static final String ROLE = "{\"setType\":\"enterServer\",\"setBalanceName\":\"gold\",\"setChapter\":\"1\",\"setPartyName\":\"p\","
            + "\"setPartyProfessionName\":\"pp\",\"setRoleName\":\"hero\",\"setServerName\":\"s1\",\"setGender\":\"m\","
            + "\"setProfession\":\"mage\",\"setRoleId\":\"r1\",\"setBalanceId\":\"1\",\"setPartyId\":\"2\",\"setRoleLevel\":\"30\","
            + "\"setServerId\":\"7\",\"setVipLevel\":\"3\",\"setPartyProfessionId\":\"4\",\"setProfessionId\":\"5\",\"setPower\":\"900\","
            + "\"setBalanceNum\":\"100\",\"setRoleCTime\":\"1700000000\",\"setRoleLevelUpTime\":\"1700000100\"}";
    private MainActivity activity;
    /** The channel calls, as "method arg0 ...", recorded on their way to the real channel. */
    private final List<String> channelCalls = new ArrayList<>();
    /**
     * The real channel object, read before the proxy replaces it; the proxy forwards every call to
     * it, and tests check its class.
     */
    private Object channel;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
        // mChannelSdk is private, so it is read and replaced by reflection. It must be read before
        // it is set, or channel would hold the proxy and each forwarded call would call itself
        // again.
        Field field = McSdkApi.getInstance().getClass().getDeclaredField("mChannelSdk");
        field.setAccessible(true);
        channel = field.get(McSdkApi.getInstance());
        field.set(McSdkApi.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IChannelSdk.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        StringBuilder call = new StringBuilder(method.getName());
                        // A method with no parameters gets args as null, hence the empty array.
                        for (Object arg : args == null ? new Object[0] : args) {
                            // Arrays are formatted by content, so a permission result with code
                            // 12, permissions {CAMERA} and results {0} is recorded as
                            // "onRequestPermissionsResult <activity> 12
                            // [android.permission.CAMERA] [0]".
                            call.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg)
                                    : arg instanceof int[] ? Arrays.toString((int[]) arg) : arg);
                        }
                        channelCalls.add(call.toString());
                        // The call is recorded before it is forwarded, so it stays in channelCalls
                        // even when the channel throws; method.invoke wraps such a throw in
                        // InvocationTargetException.
                        return method.invoke(channel, args);
                    }
                }));
    }

    @After
    public void tearDown() throws Exception {
        Start.stop();
        LoopbackServer.start();
    }

    private static void initSdk() throws Exception {
        Start.run("com.torrovo.ane initSDK");
        // Waits for either outcome so that the failure test also returns. init_done must match a
        // whole event, while init_fail is looked for anywhere in the list's text.
        Start.waitUntil(() -> Start.events.contains("init_done | ") || Start.events.toString().contains("init_fail"));
    }

    @Test
    public void startLoadsTheChannelNamedByChannelId() {
        // Channel id 2 must load YYBSdk without logging the lookup-failure message that
        // UnknownChannelTest expects.
        assertEquals(2, McSdkApi.getInstance().getChannelId(activity));
        assertEquals("com.vallaria.channel.YYBSdk", channel.getClass().getName());
        assertFalse(Start.log("yoyo").contains("找不到渠道类"));
        assertTrue(Start.log("MultiDex").length() > 0);
    }

    @Test
    public void initSdkShowsTheLoginDialogOnceTheServerAnswers() throws Exception {
        initSdk();
        assertTrue(Start.events.contains("init_done | "));
        // Only the logout event is asserted; tapping the dialog, logging out and logging in again
        // must simply run without an exception.
        Start.tap("btn_wx");
        Start.run("com.torrovo.ane logout");
        assertTrue(Start.events.contains("logout_done | "));
        Start.run("com.torrovo.ane login");
        Start.tap("QQ登录");
    }

    @Test
    public void initSdkFailsWhenTheServerRefuses() throws Exception {
        // With the server down, initSdk can only end in init_fail.
        LoopbackServer.stop();
        initSdk();
        assertTrue(Start.events.toString(), Start.events.toString().contains("init_fail"));
        assertFalse(Start.events.contains("init_done | "));
    }

    @Test
    public void setUserDataReachesTheChannelAndIsSaved() throws Exception {
        initSdk();
        Start.call("com.torrovo.ane", "setUserData", ROLE);
        // The last recorded call must be setUserData, which shows the role reached the channel.
        assertTrue(channelCalls.toString(), channelCalls.get(channelCalls.size() - 1).startsWith("setUserData"));
        RoleParam saved = SaveUtil.getRoleParam(activity);
        // The split limit of 3 keeps the role text whole even though it contains spaces:
        // "setUserData <activity> <role>" gives [setUserData, <activity>, <role>], and that third
        // part must equal the saved RoleParam's text.
        assertEquals(channelCalls.get(channelCalls.size() - 1).split(" ", 3)[2], saved.toString());
        assertTrue(saved.toString().contains("hero"));
        // Clearing the events lets the next check see only the error from the second call.
        Start.events.clear();
        Start.call("com.torrovo.ane", "setUserData", ROLE.replace("\"setPower\":\"900\",", ""));
        assertTrue(Start.events.toString().contains("SDKSetUserData error"));
    }

    @Test
    public void exitDialogCancelsLogsOutOrLeaves() throws Exception {
        initSdk();
        // Each exit call opens the dialog again, and its three buttons are tried in turn: the
        // first toasts its own label, the second logs out, the third starts the home screen.
        Start.call("com.torrovo.ane", "exit");
        Start.tap("取消");
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        Start.call("com.torrovo.ane", "exit");
        Start.tap("注销账号");
        assertTrue(Start.events.contains("logout_done | "));
        Start.call("com.torrovo.ane", "exit");
        Start.tap("确定");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void extendAndPermissionResultReachTheChannel() throws Exception {
        initSdk();
        // The intent is set first because the newIntent extension hands the activity's current
        // intent to the channel, as the recorded "Intent { act=game.intent }" shows.
        activity.setIntent(new Intent("game.intent"));
        Start.call("com.torrovo.ane", "extend", "newIntent");
        assertTrue(Start.events.contains("onNewIntent() | "));
        assertTrue(channelCalls.toString(), channelCalls.toString().contains("onNewIntent " + activity + " Intent { act=game.intent }"));
        // The string fields arrive at the channel typed: "12" as request code 12, the permission
        // as a one-element array, and "0" as the int array [0].
        Start.call("com.torrovo.ane", "onPermissionResult",
                "{\"first\":\"12\",\"permissions\":\"android.permission.CAMERA\",\"grantResults\":\"0\"}");
        assertTrue(channelCalls.contains("onRequestPermissionsResult " + activity + " 12 [android.permission.CAMERA] [0]"));
    }

    @Test
    public void theGameClosedBeforeInitSdkIsDestroyedWithoutACrash() {
        // The game is closed before initSdk has run, and destroying it must not throw.
        Start.app.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
        // Already destroyed: Start.stop only disposes the contexts.
        Start.app = null;
    }

    @Test
    public void lifecycleIsSentAndForwardedToTheChannelAndYsdk() throws Exception {
        initSdk();
        // Clearing the log means the YSDK_DOCTOR checks below see only this lifecycle cycle.
        ShadowLog.clear();
        Start.app.pause().stop().restart().start().resume();
        // Each of the five state changes must appear as an event naming UnifySDKContext.
        for (String state : new String[]{"PAUSED:", "STOPPED:", "RESTARTED:", "STARTED:", "RESUMED:"}) {
            assertTrue(state, Start.events.contains(state + " | UnifySDKContext"));
        }
        // Only pause and resume are checked as forwarded, both to the channel and to the
        // YSDK_DOCTOR log.
        assertTrue(channelCalls.toString().contains("onPause " + activity));
        assertTrue(channelCalls.toString().contains("onResume " + activity));
        assertTrue(Start.log("YSDK_DOCTOR").contains("onPause:" + activity));
        assertTrue(Start.log("YSDK_DOCTOR").contains("onResume:" + activity));
    }
}
