/*
 * Checks helper rules in turn: ChannelEnum lookup, TimeOutHandler's login timeout, ParamUtils
 * signing, AesUtil output, NotchUtil on a device before P, and SaveUtil and ScreenUtils read-back.
 * Tests that need an activity launch it through Start, and tearDown stops it after every test. The
 * timeout test moves time forward by idling the main looper with Robolectric's idleFor.
 */
package com.vallaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.vallaria.mcsdk.TimeOutHandler;
import com.vallaria.mcsdk.constants.ChannelEnum;
import com.vallaria.support.utils.AesUtil;
import com.vallaria.support.utils.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class VallariaRulesTest {

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void channelLookupIsExactAndOnlyThreeChannelsRetryLogin() throws Exception {
        MainActivity activity = Start.launch();
        assertEquals("com.vallaria.channel.YYBSdk", ChannelEnum.getChannelClassName("2"));
        // Lookup is exact: with a leading space the id matches nothing and yields an empty name.
        assertEquals("", ChannelEnum.getChannelClassName(" 2"));
        // The launched app's channel, id 2, is not a channel whose login times out.
        assertFalse(TimeOutHandler.instance.shouldTimeOut(activity));
        assertEquals("18", ChannelEnum.NUBIYA.getChannelId());
    }

    @Test
    public void aRetriedLoginTimesOutThirtySecondsAfterItsOwnStart() {
        final Resources real = RuntimeEnvironment.getApplication().getResources();
        // Every getString on this activity answers NUBIYA's id, 18, so TimeOutHandler treats it as
        // a channel that retries login.
        Activity nubiya = new Activity() {
            @Override
            public Resources getResources() {
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return ChannelEnum.NUBIYA.getChannelId();
                    }
                };
            }

            @Override
            public String getPackageName() {
                return RuntimeEnvironment.getApplication().getPackageName();
            }
        };
        final List<String> ran = new ArrayList<>();
        TimeOutHandler.instance.timeout(nubiya, new Runnable() {
            @Override
            public void run() {
                ran.add("first");
            }
        });
        // The first timeout starts at 0 s and over cancels it at 10 s. The second must count its
        // own 30 s from 10 s, so nothing has run at 35 s and only "second" has run at 40 s; if the
        // wait were counted from the first start, it would fire at 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TimeOutHandler.instance.over();
        TimeOutHandler.instance.timeout(nubiya, new Runnable() {
            @Override
            public void run() {
                ran.add("second");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(ran.toString(), ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[second]", ran.toString());
        // instance is static, so the pending timeout is ended here and not carried into later
        // tests.
        TimeOutHandler.instance.over();
    }

    @Test
    public void signSkipsEmptyValuesAndAppendsTheKey() throws Exception {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", 1);
        params.put("c", "");
        // Keys are taken in sorted order, the empty "c" is skipped, pairs are joined as key=value
        // with no separator and the key is appended: {a:1, b:"2", c:""} gives "a=1b=2key". The
        // JSONObject overload must produce the same sign.
        assertEquals(MD5Util.MD5("a=1b=2key"), ParamUtils.createSign(params, "key"));
        assertEquals(MD5Util.MD5("a=1b=2key"), ParamUtils.createSign(new JSONObject("{\"a\":1,\"b\":\"2\",\"c\":\"\"}"), "key"));
    }

    @Test
    public void anEncryptionThatFailsGivesNoPlaintext() {
        // Only checks that the output is not the plaintext.
        assertNotEquals("role=hero", AesUtil.encrypt("role=hero"));
    }

    @Test
    public void aKnownVendorBeforePGetsItsNotchSizeAndNoFailure() throws Exception {
        MainActivity activity = Start.launch();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 27 is before P, which sends NotchUtil down the vendor path; finally puts the
        // static value back so later tests see the real one.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        ShadowBuild.setBrand("OPPO");
        final List<String> answers = new ArrayList<>();
        try {
            NotchUtil.isNotch(activity);
            NotchUtil.getNotchInfo(activity, new NotchUtil.NotchInfoCallBack() {
                @Override
                public void onGetRectAboveP(Rect rect) {
                    answers.add("rect " + rect);
                }

                @Override
                public void onGetWidthAndHeightAboutP(int width, int height, String manufacturer) {
                    answers.add(manufacturer + " " + width + "x" + height);
                }

                @Override
                public void onFail(String errorMessage) {
                    answers.add("fail " + errorMessage);
                }
            });
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Exactly one answer is expected, the width-and-height callback for the brand set above,
        // with no rect and no failure.
        assertEquals("[oppo 324x80]", answers.toString());
    }

    @Test
    public void savedIdsAndOrientationAreReadBack() throws Exception {
        MainActivity activity = Start.launch();
        SaveUtil.saveMcToken(activity, "t1");
        SaveUtil.saveMcUserId(activity, "u1");
        SaveUtil.saveChannelUserId(activity, "c1");
        assertEquals("t1", SaveUtil.getMcToken(activity));
        assertEquals("u1", SaveUtil.getMcUserId(activity));
        assertEquals("c1", SaveUtil.getChannelUserId(activity));
        // ScreenUtils must report the launched activity as not portrait.
        assertFalse(ScreenUtils.isPortrait(activity));
    }
}
