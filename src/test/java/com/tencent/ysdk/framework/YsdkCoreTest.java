/*
 * Checks the core singleton inside a launched app: which activity it tracks across pause and
 * resume, its version tag and the platform apps it sees as installed, the periodic game-time
 * report, and how config reads fall back to defaults. Every test starts from a freshly launched
 * activity with YSDK created and initialised, and the harness is stopped after each test.
 */
package com.tencent.ysdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.EventDispatcher;
import com.tencent.ysdk.module.user.impl.GameDurationModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import android.os.Looper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YsdkCoreTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
        // The log is cleared before the YSDK commands run, so it holds init output and this test's
        // later lines only.
        ShadowLog.clear();
        Start.run("ysdk onCreate; ysdk init");
    }

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void activityLifecycleReachesTheCore() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        YSDKApi.setMainActivity(MainActivity.class.getName());
        YSDKApi.onPause(activity);
        // Resuming a second activity makes it the core's current one. Its class is not the one
        // named as main, so the main activity then counts as inactive.
        YSDKApi.onResume(other);
        assertSame(other, YsdkCore.getInstance().getActivity());
        assertFalse(YsdkCore.getInstance().isMainActivityActive());
        YSDKApi.onResume(activity);
        assertTrue(YsdkCore.getInstance().isMainActivityActive());
        YSDKApi.onDestroy(activity);
        // Destroying the main activity leaves the lifecycle tracker running.
        assertTrue(ActivityLifecycleTracker.isStarted());
    }

    @Test
    public void versionTagAndInstalledPlatforms() throws Exception {
        YsdkCore core = YsdkCore.getInstance();
        assertEquals("1.7.17", core.getVersion());
        assertTrue(core.getTag().startsWith("Tag_YSDK_1.7.17"));
        // Before the install commands neither platform app is present, so WX reads as not
        // installed and QQ's version reads as empty.
        assertFalse(core.isPlatformInstalled(ePlatform.WX));
        assertEquals("", core.getPlatformVersion(ePlatform.QQ));
        Start.run("install com.tencent.mm; install com.tencent.mobileqq");
        assertTrue(core.isPlatformInstalled(ePlatform.WX));
        assertEquals("1.0", core.getPlatformVersion(ePlatform.QQ));
    }

    @Test
    public void gameTimeIsReportedEveryInterval() throws Exception {
        EventDispatcher.getInstance().addTask(new GameDurationModule());
        // Advances the main looper's clock by a minute, so the duration task's timer fires without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Start.waitUntil(() -> Start.log("BeaconUserAction").contains("YSDK_Game_GameTime"));
        assertTrue(Start.log("BeaconUserAction").contains("onUserAction YSDK_Game_GameTime"));
        // The task is removed by name. With the log cleared, five more virtual minutes must add no
        // game-time report, which shows the task stopped.
        EventDispatcher.getInstance().removeTask("YSDKDuration");
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(Start.log("BeaconUserAction").contains("YSDK_Game_GameTime"));
    }

    @Test
    public void configGivesDefaultsForMissingOrMistypedKeys() {
        assertEquals(3, Config.readConfig("YSDK_ICON_MAX_NUM", 0));
        // An int read of WX_APP_ID gives back the default 7, just as a key that is absent gives
        // back its default.
        assertEquals(7, Config.readConfig("WX_APP_ID", 7));
        assertEquals("d", Config.readConfig("NO_SUCH_KEY", "d"));
        // The icon capture switch is configured off, which overrides the true default. YSDK_URL
        // holds a URL rather than a switch value, so its default true is kept.
        assertFalse(Config.isSwitchEnabled("YSDK_ICON_CAPTURE_SWITCH", true));
        assertTrue(Config.isSwitchEnabled("YSDK_URL", true));
    }
}
