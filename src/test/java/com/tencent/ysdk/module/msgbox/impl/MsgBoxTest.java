/*
 * Tests the message box. The loopback server publishes messages under a scene such as login or
 * afterpay, the app starts and logs in, and each test looks for the resulting tips, pop windows,
 * web pages or toasts. The views are found in any window by type and by the text they show. The
 * main looper's clock is advanced by hand, so delays in seconds are tested exactly. The process is
 * shared between tests, so each start rebuilds the message box and each test ends logged out, with
 * no messages left published.
 */
package com.tencent.ysdk.module.msgbox.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvono.Start;
import com.tencent.ysdk.framework.config.ConfigReader;
import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.module.pay.PayTest;
import com.tencent.ysdk.module.user.UserApi;

import loopback.LoopbackServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxTest {
    /**
     * The loopback server's base URL, used both for the URLs the messages carry and for the
     * expected page URLs.
     */
    static final String BASE = "http://127.0.0.1:" + LoopbackServer.PORT + "/";

    @After
    public void tearDown() throws Exception {
        logoutAndStop();
        LoopbackServer.clearMessages();
    }

    /** The login is kept in memory across starts: each starts logged out. */
    static void logoutAndStop() throws Exception {
        Start.run("com.torrovo.ane logout");
        Start.stop();
    }

    /**
     * Builds the message box anew, as each start of the app does; the tests share one process, so
     * the message box of the last start stops listening to logins.
     */
    static void restartMessageBox() {
        // Drops the login listener left by an earlier start before init registers its own.
        UserApi.getInnerLoginListener().removeIf(listener -> listener instanceof MsgBoxController.MsgLoginListener);
        new MsgBoxModule().init();
    }

    /** A message the server publishes, valid for an hour, shown once. */
    static JSONObject message(String id, int type, String title) throws JSONException {
        // end_time is in epoch seconds, one hour ahead, and a show_frequency of 1 means one
        // showing.
        return new JSONObject().put("message_id", id).put("message_type", type).put("title", title)
                .put("text", title + " text").put("show_frequency", 1)
                .put("end_time", System.currentTimeMillis() / 1000 + 3600);
    }

    /** Starts the app, logs in with QQ and lets the message box's delayed fetch run. */
    static void startAndLogin() throws Exception {
        Start.launch();
        Start.run("install com.tencent.mobileqq; com.torrovo.ane initSDK; wait 500");
        // The message box is rebuilt after initSDK and before the login it has to hear.
        restartMessageBox();
        Start.run("tap btn_qq; tap 授权登录; wait 1000");
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        // The three seconds let the delayed fetch after login run.
        later(3);
    }

    /** Lets the given seconds pass on the app's clock. */
    static void later(int seconds) {
        // idleFor runs every message that falls due within those seconds on the paused main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The shown view of that type, in any window, that shows the text (any, for null). */
    static <T extends View> T window(Class<T> type, String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            T found = find(windows.getRootView(name), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The search is depth-first and checks a parent before its children, so the outermost
        // shown match wins. A null text matches any view of the type.
        if (type.isInstance(view) && view.isShown() && (text == null || shows(view, text))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        // Both the view and all its ancestors must be visible, and the text must match exactly.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int pixel(ImageView image) {
        // The top-left pixel of the loaded bitmap identifies which picture was fetched.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static String pageUrl() {
        H5View page = window(H5View.class, null);
        // The H5View's first child is the WebView, and its last loaded URL is the page that was
        // opened. With no page open, the result is null.
        return page == null ? null : shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void tipsAfterLoginShowTheirContentOpenTheirUrlAndCloseAfterTheirTime() throws Exception {
        LoopbackServer.publishMessage("login", message("t1", 2, "Sale").put("push_button_text", "Go")
                .put("push_button_url", BASE + "page/sale").put("bg_pic_url", BASE + "icon/pic/ffc107.png"));
        // Type 2 messages show as tips. This one has no button, and the test expects it to close
        // after 5 seconds.
        LoopbackServer.publishMessage("login", message("t2", 2, "News").put("show_delay_sec", 5));
        startAndLogin();
        Start.waitUntil(() -> window(TipsView.class, "Sale") != null && window(TipsView.class, "News") != null);
        TipsView sale = window(TipsView.class, "Sale");
        assertTrue(shows(sale, "Sale text") && shows(sale, "Go"));
        Start.waitUntil(() -> sale.iconView.getDrawable() instanceof BitmapDrawable);
        // The tip's icon shows the picture named by bg_pic_url.
        assertEquals(0xffffc107, pixel(sale.iconView));

        Start.tap("Go");
        // Tapping the button both closes the tip and opens its URL.
        assertNull(window(TipsView.class, "Sale"));
        assertEquals(BASE + "page/sale", pageUrl());

        assertNotNull(window(TipsView.class, "News"));
        later(5);
        // Exactly five seconds after login settles, the News tip is gone.
        assertNull(window(TipsView.class, "News"));
    }

    @Test
    public void popWindowShowsItsBannerAndClosesByItsButtonOrItsX() throws Exception {
        // Type 1 messages show as pop windows, with bg_pic_url as the banner.
        LoopbackServer.publishMessage("login", message("p1", 1, "Event").put("push_button_text", "Join")
                .put("push_button_url", BASE + "page/event").put("bg_pic_url", BASE + "icon/pic/8e24aa.png"));
        LoopbackServer.publishMessage("login", message("p2", 1, "Gift"));
        startAndLogin();
        Start.waitUntil(() -> window(PopWindowView.class, "Event") != null && window(PopWindowView.class, "Gift") != null);
        PopWindowView event = window(PopWindowView.class, "Event");
        Start.waitUntil(() -> event.bannerView.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xff8e24aa, pixel(event.bannerView));

        Start.tap("Join");
        assertNull(window(PopWindowView.class, "Event"));
        assertEquals(BASE + "page/event", pageUrl());

        // The other pop window closes by its X without opening a page.
        Start.tap("com_tencent_ysdk_icon_forcepop_xx");
        assertNull(window(PopWindowView.class, "Gift"));
    }

    @Test
    public void webMessageOpensItsPageAndCloses() throws Exception {
        // Type 4 messages open their h5_url as a page.
        LoopbackServer.publishMessage("login", message("h1", 4, "Notice").put("h5_url", BASE + "page/notice")
                .put("bussiness_id", "b7"));
        startAndLogin();
        Start.waitUntil(() -> pageUrl() != null);
        String url = pageUrl();
        // The page URL starts with msgid and businessid and also carries pushId and businessId.
        assertTrue(url, url.startsWith(BASE + "page/notice?msgid=h1&businessid=b7"));
        assertTrue(url, url.contains("pushId=h1") && url.contains("businessId=b7"));

        // The page closes through the button that shows the multiplication sign.
        Start.tap("\u00d7");
        assertNull(window(H5View.class, null));
    }

    @Test
    public void aMessageShownItsMaximumNumberOfTimesDoesNotShowAgainAfterARestart() throws Exception {
        // the close action is stored with the count
        LoopbackServer.publishMessage("login", message("f1", 3, "Twice").put("show_frequency", 2)
                .put("action_after_close", new JSONObject().put("type", 0).put("text", "bye")));
        // Each start is preceded by a logout and a stop, except the first. The toast count is
        // reset so each start's toasts are counted alone.
        for (int start = 1; start <= 3; start++) {
            if (start > 1) {
                logoutAndStop();
            }
            ShadowToast.reset();
            startAndLogin();
            Start.waitUntil(() -> ShadowToast.shownToastCount() > 0);
            // A show_frequency of 2 gives one toast on each of the first two starts and none on
            // the third.
            assertEquals(start <= 2 ? 1 : 0, ShadowToast.shownToastCount());
        }
        // The last fetch lists f1 in msg_list.
        assertEquals("f1", LoopbackServer.lastRequests.get("/msg/msg_push").get("msg_list"));
    }

    @Test
    public void afterAFailedPaymentTheAfterPayMessageIsFetchedAndShown() throws Exception {
        LoopbackServer.publishMessage("afterpay", message("a1", 2, "Thanks"));
        LoopbackServer.publishMessage("afterpayFailed", message("a2", 2, "Try again"));
        startAndLogin();
        // billing answers unpaid
        Start.call("com.torrovo.ane", "pay", PayTest.PAY);
        PayTest.billing();
        // Unpaid billing makes the after-pay fetch use the afterpayFailed scene, so only its
        // message shows.
        Start.waitUntil(() -> window(TipsView.class, "Try again") != null);
        assertNotNull(window(TipsView.class, "Try again"));
        assertNull(window(TipsView.class, "Thanks"));
        assertEquals("afterpayFailed", LoopbackServer.lastRequests.get("/msg/msg_push").get("scene"));
    }

    @Test
    public void aMessageWaitsItsShowAfterSecondsBeforeItShows() throws Exception {
        LoopbackServer.publishMessage("login", message("d1", 2, "Later").put("show_after_sec", 10));
        startAndLogin();
        // the fetched messages are stored as they are handed on to be shown
        Start.waitUntil(() -> ObjectStorage.getObject(MsgBoxModule.TAG + UserApi.getInstance().getLoginRecord().open_id) != null);
        later(9);
        assertNull(window(TipsView.class, "Later"));
        // The message needs the full 10 seconds of show_after_sec, so at 9 it is still absent and
        // at 10 it shows.
        later(1);
        assertNotNull(window(TipsView.class, "Later"));
    }

    @Test
    public void aRepeatLoginWithTheSameOpenIdFetchesNoMessages() throws Exception {
        LoopbackServer.publishMessage("login", message("r1", 3, "First"));
        startAndLogin();
        // The first login's toast arrives before r2 is published.
        Start.waitUntil(() -> "First text".equals(ShadowToast.getTextOfLatestToast()));
        LoopbackServer.publishMessage("login", message("r2", 3, "Second"));
        Start.run("com.torrovo.ane logout; com.torrovo.ane login; tap btn_qq; tap 授权登录; wait 1000");
        later(3);
        // With the same open id, the wait for r2's toast is expected to end without it, and the
        // latest toast stays the first one.
        Start.waitUntil(() -> "Second text".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("First text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheMessageBoxSwitchedOffAMessageToShowIsDropped() throws Exception {
        Start.launch();
        Start.run("com.torrovo.ane initSDK; wait 500");
        // The config's private Properties are changed through reflection. The finally block sets
        // the switch back so later tests see the box on.
        Field field = ConfigReader.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties config = (Properties) field.get(ConfigReader.getInstance());
        config.setProperty("YSDK_MSG_BOX_SWITCH", "false");
        try {
            MsgBoxModule closed = new MsgBoxModule();
            closed.init();
            ShadowToast.reset();
            MsgItem item = new MsgItem();
            item.setMessageType(MsgItem.MsgItemType.TOAST);
            item.setText("Off");
            // Both ways of showing, a ready MsgItem and a message in JSON text, are tried while
            // the switch is off, and neither may give a toast.
            closed.showMsgBoxItem(item);
            closed.showMsgBoxText(message("o1", 3, "Off").toString());
            later(1);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            config.setProperty("YSDK_MSG_BOX_SWITCH", "true");
        }
    }
}
