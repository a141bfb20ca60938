/*
 * Runs YSDK's one-time initialisation in a launched app and checks what it leaves behind: the
 * configured server URL, the stat module, the init beacon with its seven timing fields, the
 * fetched ad and the ready web view.
 */
package com.tencent.ysdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvono.Start;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.ad.ADManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** YSDK initialises once a process: this class holds the one test of it. */
@RunWith(RobolectricTestRunner.class)
public class YsdkInitTest {

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void initialisesInsideTheRunningApp() throws Exception {
        Start.launch();
        Start.run("ysdk onCreate; ysdk init");
        // Init finishes asynchronously. Waiting on both the ad answer and the web view log keeps
        // the later assertions from racing it.
        Start.waitUntil(() -> ADManager.getInstance().getAdInfo() != null && Start.log("YSDK_H5").contains("web view ready"));
        assertEquals("http://127.0.0.1:18080", Config.readConfig("YSDK_URL", ""));
        assertNotNull(ModuleManager.getInstance().getModule("stat"));
        // Keeps the rest of the line after the first init beacon, so the loop checks only that
        // event's fields.
        String init = Start.log("BeaconUserAction").split("onUserAction YSDK_System_Init")[1].split("\n")[0];
        for (int i = 1; i <= 7; i++) {
            assertTrue(init, init.contains("init_time_" + i + "="));
        }
        assertTrue(ADManager.getInstance().getAdInfo().getPicUrl().endsWith("/ad/1000000001.png"));
        assertTrue(Start.log("YSDK_H5").contains("web view ready"));
    }

}
