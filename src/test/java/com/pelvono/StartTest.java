/*
 * Checks that the activity's lifecycle and its permission results reach the extension contexts as
 * status events, driving MainActivity through Start.
 */
package com.pelvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void activityLifecycleReachesTheExtensions() throws Exception {
        Start.launch();
        Start.stop();
        // Each lifecycle step gives an ActivityState event followed by a context-state event, from
        // start through destroy, in order.
        assertEquals(Arrays.asList("ActivityState | onStart", "STARTED: | UnifySDKContext", "ActivityState | onResume",
                "RESUMED: | UnifySDKContext", "ActivityState | onPause", "PAUSED: | UnifySDKContext", "ActivityState | onStop",
                "STOPPED: | UnifySDKContext", "ActivityState | onDestory", "DESTROYED: | UnifySDKContext"), Start.events);
    }

    @Test
    public void permissionResultIsForwardedOnlyWhenThereIsOne() throws Exception {
        MainActivity activity = Start.launch();
        Start.events.clear();
        // Empty permission and result arrays forward nothing.
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertTrue(Start.events.isEmpty());
        // With two results, the one event holds the request code, the first permission and that
        // permission's result.
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA", "android.permission.VIBRATE"}, new int[]{-1, 0});
        assertEquals(Arrays.asList("onRequestPermissionsResult | 7|android.permission.CAMERA|-1"), Start.events);
    }
}
