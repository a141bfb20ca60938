/*
 * Drives the real-name registration page that a WeChat login opens once the loopback routes mark
 * real name as required, reusing AntiAddictionTest's start-up, login and registration helpers.
 * Each test starts with a WeChat login and reads the outcome from the game's event log. A
 * completed form lets login_done through, closing the page ends in a logout with a toast, and the
 * config switch skips the page entirely. findText walks the page's view tree to tell whether a
 * server error message is showing.
 */
package com.tencent.ysdk.module.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.pelvono.Start;
import com.tencent.ysdk.framework.config.ConfigReader;
import com.tencent.ysdk.module.antiaddiction.AntiAddictionTest;
import com.tencent.ysdk.module.realName.impl.RegisterRealNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Properties;

import loopback.AntiAddictRoutes;

/**
 * Real-name registration at a WeChat first login, when the server asks for it (flag 1200).
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Before
    public void setUp() throws Exception {
        // The anti-addiction start-up runs first; realNameRequired then makes the loopback server
        // ask for registration on the next login.
        new AntiAddictionTest().setUp();
        AntiAddictRoutes.realNameRequired = true;
    }

    @After
    public void tearDown() throws Exception {
        new AntiAddictionTest().tearDown();
    }

    @Test
    public void aCompletedRegistrationLetsTheLoginGoOn() throws Exception {
        AntiAddictionTest.wxLogin();
        Activity page = Start.open();
        assertTrue(page instanceof RegisterRealNameActivity);
        // While the page is open, no login_* event of any kind may have reached the game.
        assertFalse(Start.events.toString().contains("login_"));
        // The server refuses a number whose check character is wrong; the page stays.
        String idCard = AntiAddictionTest.ADULT;
        // Keeps the first 17 characters and swaps the 18th: an ending of "X" or "5" becomes "0",
        // and an ending of "0" becomes "1", so the result always differs from the valid number.
        String wrong = idCard.substring(0, 17) + (idCard.endsWith("0") ? "1" : "0");
        Start.run("type 姓名 李四; type 身份证号 " + wrong + "; tap 提交");
        // The server's refusal comes back later, so the test waits for the error text before
        // asserting on it.
        Start.waitUntil(() -> findText(page, "身份证号码无效") != null);
        assertTrue(findText(page, "身份证号码无效") != null);
        // A refused number leaves the page open so the user can correct it.
        assertFalse(page.isFinishing());
        // Submitting the valid number through the shared helper is what releases the held login.
        AntiAddictionTest.register(page, "李四", idCard);
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        // Passing the event log as the message shows every event if login_done is missing.
        assertTrue(Start.events.toString(), Start.events.toString().contains("login_done"));
    }

    @Test
    public void aClosedRegistrationFailsTheLoginWith3101() throws Exception {
        AntiAddictionTest.wxLogin();
        Activity page = Start.open();
        // Closing without registering finishes the page and must fail the login.
        Start.tap("关闭");
        assertTrue(page.isFinishing());
        // Start.events is matched against the exact entry "logout_done | ", not a substring.
        Start.waitUntil(() -> Start.events.contains("logout_done | "));
        assertFalse(Start.events.toString().contains("login_done"));
        // The toast asks the user to complete real-name verification and try again.
        assertEquals("您的账号没有进行实名认证，请实名认证后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSwitchSkipsThePage() throws Exception {
        // ConfigReader's properties are private, so reflection reaches the live instance to flip
        // the switch without a config file.
        Field field = ConfigReader.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(ConfigReader.getInstance());
        properties.setProperty("YSDK_REAL_NAME_SWITCH", "true");
        try {
            AntiAddictionTest.wxLogin();
            Start.waitUntil(() -> Start.events.toString().contains("login_done"));
            assertTrue(Start.events.toString(), Start.events.toString().contains("login_done"));
            // The YSDK_RealName log records the skip decision, which shows the page was bypassed
            // rather than completed.
            assertTrue(Start.log("YSDK_RealName").contains("isSkipRealName:true"));
        } finally {
            // Writes "false" back in finally so later tests in the same process see the page again
            // even if an assertion failed.
            properties.setProperty("YSDK_REAL_NAME_SWITCH", "false");
        }
    }

    private static android.view.View findText(Activity page, String text) {
        return findText(page.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search over the view tree that returns the first TextView whose text matches, in
     * child order, or null when none does; contentEquals compares against the CharSequence from
     * getText, so styled text still matches.
     */
    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
