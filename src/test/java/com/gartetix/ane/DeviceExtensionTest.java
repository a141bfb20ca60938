/*
 * Drives the com.gartetix.ane extension through Start's step language, playing the device's
 * sensors, vibrator, GPS, installed apps and permission grants, and checks the status events it
 * raises or the Android calls it makes. Each test starts from a freshly launched activity with the
 * startup events cleared, and Start.stop disposes every context afterward, so no listener or event
 * survives into the next test.
 */
package com.gartetix.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.pelvono.MainActivity;
import com.pelvono.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceExtensionTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
        // Launching already raises lifecycle events; clearing them leaves each assertion with only
        // what its own steps caused.
        Start.events.clear();
    }

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void sensorTheDeviceHasSendsReadingsUntilTypeZero() throws Exception {
        // Sensors 1 and 5 are added to the device first. Only type 1 is then asked for, so the
        // type-5 reading of 300 yields only a getType event and no SENSOR_OK.
        Start.run("sensor 1; sensor 5; com.gartetix.ane sensor 1 3; sensor 1 0.1 9.8 0.2; sensor 5 300");
        assertEquals(Arrays.asList("getType | 1", "getType | 5", "SENSOR_OK | 1|0.1|9.8|0.2"), Start.events);
        Start.events.clear();
        // Asking for type 0 stops the readings: a later type-1 reading raises nothing at all.
        Start.run("com.gartetix.ane sensor 0 0; sensor 1 0.5 0.5 0.5");
        assertTrue(Start.events.isEmpty());
    }

    @Test
    public void sensorReadingsKeepOneToFiveValues() throws Exception {
        // A 1-value and a 5-value reading are reported, with each float printed as Java prints it
        // (300 becomes "300.0"); the 6-value reading adds no event.
        Start.run("sensor 5; com.gartetix.ane sensor 5 3; sensor 5 300; sensor 5 1 2 3 4 5; sensor 5 1 2 3 4 5 6");
        assertEquals(Arrays.asList("getType | 5", "SENSOR_OK | 5|300.0", "SENSOR_OK | 5|1.0|2.0|3.0|4.0|5.0"), Start.events);
    }

    @Test
    public void sensorTheDeviceLacksIsNotSupported() throws Exception {
        // Type 4 was never added to the device, so the call answers SUPPORT_NO with the type.
        Start.run("com.gartetix.ane sensor 4 3");
        assertEquals(Arrays.asList("SUPPORT_NO | 4"), Start.events);
    }

    @Test
    public void vibratorTakesMillisecondsPatternAndCancel() throws Exception {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // A plain number vibrates for that many milliseconds.
        Start.run("com.gartetix.ane vibrator 300");
        assertEquals(300, vibrator.getMilliseconds());
        // In a '|'-joined list the first field is the repeat index (-1, no repeat) and the rest is
        // the on/off pattern.
        Start.run("com.gartetix.ane vibrator -1|0|200|100|300");
        assertArrayEquals(new long[]{0, 200, 100, 300}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        // Start turns the two quote marks into an empty argument, which stops the vibration.
        Start.run("com.gartetix.ane vibrator \"\"");
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void locationSendsEachFixUntilStopped() throws Exception {
        // After "start", each GPS fix raises one LocationBack event whose '|'-separated level is
        // checked at fields 1 to 3, the last two being latitude and longitude as typed.
        Start.run("com.gartetix.ane location start; gps 31.25 121.5");
        assertEquals(1, Start.events.size());
        String[] fields = Start.events.get(0).split(" \\| ")[1].split("\\|");
        assertEquals("LocationBack", Start.events.get(0).split(" \\| ")[0]);
        assertEquals(Arrays.asList("61", "31.25", "121.5"), Arrays.asList(fields[1], fields[2], fields[3]));
        // After "false", a further fix raises no event, so the count stays at one.
        Start.run("com.gartetix.ane location false; gps 30 120");
        assertEquals(1, Start.events.size());
    }

    @Test
    public void openQqStartsTheChatOnlyWhenQqIsInstalled() throws Exception {
        // Without the QQ package installed the call raises an OpenQQ event and starts nothing.
        Start.run("com.gartetix.ane openqq 12345 wpa");
        assertEquals(Arrays.asList("OpenQQ | 本机未安装QQ应用"), Start.events);
        Start.run("install com.tencent.mobileqq; com.gartetix.ane openqq 12345 wpa");
        // Once installed, a VIEW intent opens a chat URI built from the uin 12345 and chat type
        // wpa.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1", chat.getDataString());
    }

    @Test
    public void checkPermissionReportsAndAsksOnlyWhenPromptedAndDenied() throws Exception {
        // PERMISSION_DENIED is -1. With the prompt flag false the result is only reported.
        Start.run("com.gartetix.ane checkPermission android.permission.CAMERA 5 false");
        assertEquals(Arrays.asList("checkCallingPermission | ok", "permissionCheck | -1"), Start.events);
        Start.run("com.gartetix.ane checkPermission android.permission.CAMERA 5 true");
        // Events were not cleared, so index 4 is the third event of this call, after the two above
        // and this call's own two.
        assertEquals("requestPermissions | ok", Start.events.get(4));
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        Start.events.clear();
        // After the grant the check reports 0 (PERMISSION_GRANTED), and no requestPermissions
        // event follows.
        Start.run("grant android.permission.CAMERA; com.gartetix.ane checkPermission android.permission.CAMERA 5 true");
        assertEquals(Arrays.asList("checkCallingPermission | ok", "permissionCheck | 0"), Start.events);
        Start.events.clear();
        // With the request code and flag left out, only the failure event is raised.
        Start.run("com.gartetix.ane checkPermission android.permission.CAMERA");
        assertEquals(Arrays.asList("permissionCheckFial | fial"), Start.events);
    }

    @Test
    public void requestPermissionAsksAndroidOnlyForADeniedResult() throws Exception {
        // The last argument is the result: 0 (granted) asks Android for nothing, while -1 asks.
        // Both calls echo their arguments in a RequestPermission event.
        Start.run("com.gartetix.ane requestPermission android.permission.CAMERA 9 0");
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        Start.run("com.gartetix.ane requestPermission android.permission.CAMERA 9 -1");
        assertEquals(Arrays.asList("RequestPermission | android.permission.CAMERA|9|0", "RequestPermission | android.permission.CAMERA|9|-1"), Start.events);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
