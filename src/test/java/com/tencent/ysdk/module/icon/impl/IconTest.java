/*
 * Robolectric tests of the floating icon that appears after login, driven through the Start script
 * runner, synthetic touch events and a main looper clock advanced by hand. The helpers read the
 * icon from the shared IconManager singleton and read its position from the window layout params,
 * so every position is asserted in screen pixels. The SDK singletons and the kept login outlive a
 * test in this one process, so tearDown clears the loopback server's published messages and logs
 * out before stopping. The tests that move the icon rely on IconPrefs keeping its place per open
 * id, and a second login in the same test reads that place back.
 */
package com.tencent.ysdk.module.icon.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvono.Start;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.module.icon.impl.bubble2.IIconView;
import com.tencent.ysdk.module.icon.impl.bubble2.IconPrefs;
import com.tencent.ysdk.module.icon.impl.bubble2.MsgBubbleView;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.module.icon.impl.floatmenu.FloatMenuView;
import com.tencent.ysdk.module.icon.impl.floatmenu.MenuData;
import com.tencent.ysdk.module.user.UserApi;

import loopback.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconTest {
    @After
    public void tearDown() throws Exception {
        // Without this, a message published by one test would still be served at the next test's
        // login.
        LoopbackServer.clearMessages();
        // the login is kept in memory across tests: each starts logged out
        Start.run("com.torrovo.ane logout");
        Start.stop();
    }

    /** Logs in with QQ and waits until the icon is shown. */
    static IIconView login() throws Exception {
        return start("tap btn_qq; tap 授权登录");
    }

    /** Starts the app, logs in with those steps and waits until the icon is shown. */
    static IIconView start(String loginSteps) throws Exception {
        // Starting and logging in are split so that a test can act between the two, as the bubble
        // test does when it rebuilds the message box.
        startApp();
        return logIn(loginSteps);
    }

    static void startApp() throws Exception {
        // Echoes the app's log calls to standard output while the test runs.
        ShadowLog.stream = System.out;
        Start.launch();
        // Makes the QQ package look installed, initializes the SDK, then waits 500 ms.
        Start.run("install com.tencent.mobileqq; com.torrovo.ane initSDK; wait 500");
    }

    static IIconView logIn(String loginSteps) throws Exception {
        Start.run(loginSteps + "; wait 1000");
        // A finished login does not yet mean a shown icon, so the login_done event and the visible
        // icon are awaited in turn.
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        Start.waitUntil(() -> shown() != null);
        return shown();
    }

    /** The icon when it is attached to a window and visible. */
    static IIconView shown() {
        IconManager manager = IconManager.getInstance();
        IIconView icon = manager.mIconView;
        // A null parent means the view is not attached to a window. A GONE icon, as while the menu
        // is open, also counts as not shown and gives null.
        return icon != null && icon.getContentView().getParent() != null
                && icon.getContentView().getVisibility() == View.VISIBLE ? icon : null;
    }

    @Test
    public void iconShowsAfterLoginWithTheServersImageAndGoesAtLogout() throws Exception {
        IIconView icon = login();
        assertNotNull(icon);
        assertTrue(Start.log("YSDK ICON").contains("title=游戏助手"));
        // The image arrives asynchronously, so the wait ends only when a BitmapDrawable has
        // replaced the anchor's drawable.
        Start.waitUntil(() -> ((android.widget.ImageView) icon.getAnchorView()).getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) ((android.widget.ImageView) icon.getAnchorView()).getDrawable()).getBitmap();
        // The top-left pixel tells the server's bitmap apart from any other drawable.
        assertEquals(0xff7e57c2, bitmap.getPixel(0, 0));
        Start.run("com.torrovo.ane logout");
        Start.waitUntil(() -> shown() == null);
        assertNull(shown());
    }

    /** A finger on the screen at (x, y), in screen pixels, as the icon gets it. */
    static void touch(IIconView icon, int action, int x, int y) {
        // Down and event times are 0, and the coordinates are raw screen pixels. The event goes
        // straight to the content view with no window hit test, and recycle returns it to the
        // MotionEvent pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        icon.getContentView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the main looper's clock run on, as animations and delayed messages need. */
    static void later(long ms) {
        // idleFor moves the paused looper's clock forward and runs every message that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends View> T find(View root, String idName) {
        // The id is resolved by name in the app's package at run time, so the tests never touch
        // the generated R class.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    /** The view with that id in a window on screen, or null. */
    static <T extends View> T inWindows(String idName) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every root window is searched, because the close dialog lives in a window of its own.
        // The first match, in the order of the root names, wins.
        for (String name : windows.getViewRootNames()) {
            T view = find(windows.getRootView(name), idName);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static WindowManager.LayoutParams params(IIconView icon) {
        // The icon lives in its own WindowManager window, so its on-screen place is the x and y of
        // these params.
        return (WindowManager.LayoutParams) icon.getContentView().getLayoutParams();
    }

    static int screenWidth() {
        return DimensionUtils.getScreenWidth(YsdkCore.getInstance().getActivity());
    }

    @Test
    public void aDraggedIconSnapsToTheNearestEdgeHalfHiddenAndKeepsItsPlace() throws Exception {
        IIconView icon = login();
        // The icon is grabbed 20 px from its corner, and that offset stays between the finger and
        // the icon's x while it is dragged.
        int width = icon.getContentView().getWidth();
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        int middle = DimensionUtils.getScreenHeight(YsdkCore.getInstance().getActivity()) / 2;
        touch(icon, MotionEvent.ACTION_MOVE, screenWidth() - 40, middle);
        // With a 1080 px screen, the finger at 1040 minus the 20 px grab offset puts x at 1020.
        assertEquals(screenWidth() - 40 - 20, params(icon).x);
        touch(icon, MotionEvent.ACTION_UP, screenWidth() - 40, middle);
        // flush with the right edge, then half of it slides past the edge
        assertEquals(screenWidth() - width, params(icon).x);
        // Edge 1 means the right side.
        assertEquals(1, icon.getEdge());
        String openId = UserApi.getInstance().getLoginRecord().open_id;
        // The place is saved at release as the flush position, not as the half-hidden one.
        assertEquals(screenWidth() - width, IconPrefs.getViewX(openId));
        int y = IconPrefs.getViewY(openId);
        later(1000);
        // After a second the icon slides half off, so with a 1080 px screen and a 100 px icon x
        // becomes 1030.
        assertEquals(screenWidth() - width / 2, params(icon).x);

        // the next login's icon is a new one, at the kept place
        Start.run("com.torrovo.ane logout; com.torrovo.ane login; tap btn_qq; tap 授权登录");
        // The old icon can still count as shown for a moment, so the wait needs a different
        // instance.
        Start.waitUntil(() -> shown() != null && shown() != icon);
        IIconView again = shown();
        later(1000);
        // The new icon starts at the kept flush place and then half hides, giving the same x as
        // before and the kept y.
        assertEquals(screenWidth() - width / 2, params(again).x);
        assertEquals(y, params(again).y);
    }

    @Test
    public void aTapOpensTheMenuWhoseTabsOpenTheirPagesAndLoseTheirRedPoints() throws Exception {
        IIconView icon = login();
        // The icon is tapped by its id name, and the pass of one second lets the menu open.
        Start.run("tap com_tencent_ysdk_icon_icon; pass 1s");
        FloatMenuView menu = IconManager.getInstance().mFloatMenuView;
        assertNotNull(menu.getParent());
        // The icon stays hidden while the menu is open.
        assertEquals(View.GONE, icon.getContentView().getVisibility());
        android.view.ViewGroup tabs = find(menu, "com_tencent_ysdk_icon_float_view_vertical_Item");
        assertEquals(2, tabs.getChildCount());
        ImageView head = find(menu, "com_tencent_ysdk_icon_xiaoxi_icon");
        Start.waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xffe91e63, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0));
        // the first tab opens by itself and is seen
        assertTrue(Start.log("YSDK_H5").contains("FLOAT_MENU load http://127.0.0.1:18080/icon/page/gift?uniq_id=gift&version=YSDK_1"));
        // The second tab has not been opened yet, so the menu still holds a new item.
        assertTrue(MenuData.getInstance().hasNewItem());
        View guideDot = find(tabs.getChildAt(1), "com_tencent_ysdk_icon_item_red");
        assertEquals(View.VISIBLE, guideDot.getVisibility());
        tabs.getChildAt(1).performClick();
        assertTrue(Start.log("YSDK_H5").contains("FLOAT_MENU load http://127.0.0.1:18080/icon/page/guide?uniq_id=guide"));
        // Opening the guide tab hides its red dot and leaves no new item in the menu.
        assertEquals(View.INVISIBLE, guideDot.getVisibility());
        assertFalse(MenuData.getInstance().hasNewItem());
    }

    /** Drags the icon onto the remove area and lets go there. */
    static void dropOnRemoveArea(IIconView icon) {
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        // The move away from the down point makes the touch a drag, and the 100 ms pause comes
        // before the remove area's bounds are read.
        touch(icon, MotionEvent.ACTION_MOVE, 100, 100);
        later(100);
        // The bounds are copied before the icon moves to the area's center.
        android.graphics.Rect area = new android.graphics.Rect(IconManager.getInstance().mBackGround.getBounds());
        touch(icon, MotionEvent.ACTION_MOVE, area.centerX(), area.centerY());
        touch(icon, MotionEvent.ACTION_UP, area.centerX(), area.centerY());
        later(100);
    }

    @Test
    public void droppingTheIconOnTheRemoveAreaAsksWhetherToCloseIt() throws Exception {
        IIconView icon = login();
        dropOnRemoveArea(icon);
        // While the question is up, the icon is GONE rather than detached.
        assertEquals(View.GONE, icon.getContentView().getVisibility());
        // This answer closes the icon, and after the animation time shown gives null.
        Start.tap("仍然关闭");
        later(1000);
        assertNull(shown());

        Start.run("com.torrovo.ane logout; com.torrovo.ane login; tap btn_qq; tap 授权登录");
        Start.waitUntil(() -> shown() != null);
        icon = shown();
        later(1000);
        // The place is recorded after the half-hide so it can be compared once the icon comes
        // back.
        int x = params(icon).x;
        int y = params(icon).y;
        dropOnRemoveArea(icon);
        assertNull(shown());
        // This answer puts the same icon back at the place it had before the drag.
        Start.tap("继续使用");
        assertNotNull(shown());
        assertEquals(x, params(icon).x);
        assertEquals(y, params(icon).y);
        // "no more tips" is offered once the icon was closed or nearly closed three times
        dropOnRemoveArea(icon);
        CheckBox noMoreTips = inWindows("com_tencent_ysdk_icon_close_no_more_tips");
        // At the third drop two earlier ones are counted, so the checkbox is still hidden.
        assertEquals(View.INVISIBLE, noMoreTips.getVisibility());
        Start.tap("继续使用");
        dropOnRemoveArea(icon);
        // At the fourth drop three earlier ones are counted, so the checkbox now shows.
        assertEquals(View.VISIBLE, noMoreTips.getVisibility());
        Start.tap("不再提示");
        Start.tap("继续使用");
        assertNotNull(shown());
        // then a drop closes the icon without asking
        dropOnRemoveArea(icon);
        assertNull(shown());
        // With no more tips chosen, no dialog window holds the checkbox.
        assertNull(inWindows("com_tencent_ysdk_icon_close_no_more_tips"));
    }

    @Test
    public void aBubbleWithTheServersTextShowsBesideTheIconAfterAMessageCloses() throws Exception {
        // end_time is in epoch seconds, one hour from now.
        long end = System.currentTimeMillis() / 1000 + 3600;
        LoopbackServer.publishMessage("login", new JSONObject().put("message_id", "p1").put("message_type", 1)
                .put("title", "Event").put("text", "Event text").put("show_frequency", 1).put("end_time", end)
                .put("action_after_close", new JSONObject().put("type", 1).put("text", "新礼包到了")));
        startApp();
        // the message box of an earlier test's start listens no more: build it anew, as a start does
        UserApi.getInnerLoginListener().removeIf(l -> l.getClass().getSimpleName().equals("MsgLoginListener"));
        new MsgBoxModule().init();
        IIconView icon = logIn("tap btn_qq; tap 授权登录");
        // Three seconds let the message box's delayed fetch run after login.
        later(3000);
        Start.waitUntil(() -> inWindows("com_tencent_ysdk_icon_forcepop_xx") != null);
        // After login the icon that carries bubbles is a MsgBubbleView.
        assertTrue(icon instanceof MsgBubbleView);
        // Closing the pop window by its X starts the after-close action, which here is the bubble
        // text.
        Start.tap("com_tencent_ysdk_icon_forcepop_xx");
        later(1000);
        // The bubble's text sits in the view's second child.
        TextView text = (TextView) ((MsgBubbleView) icon).getChildAt(1);
        assertEquals("新礼包到了", text.getText().toString());
        // While it shows text, the bubble is 139 dp wide, converted to pixels for the current
        // context.
        assertEquals(DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 139), params(icon).width);
        // it folds back into the icon after a while
        later(5000);
        // After five more seconds the width is back to the icon's own width.
        assertEquals(icon.getViewWidth(), params(icon).width);
    }

    /** The edge that the icon's place counts as: 0 left, 1 right, 2 top, 3 bottom. */
    static int edgeAt(IIconView icon, int x, int y) {
        // The icon is placed through the manager, which updates the edge that getEdge reports.
        IconManager.getInstance().updateIconViewLocation(x, y);
        return icon.getEdge();
    }

    @Test
    public void inPortraitThePlaceNearTheTopOrBottomCountsAsThatEdgeElseTheNearerSide() throws Exception {
        IIconView icon = login();
        int width = icon.getContentView().getWidth();
        int height = DimensionUtils.getScreenHeight(YsdkCore.getInstance().getActivity());
        int middle = height / 2;
        assertEquals(0, edgeAt(icon, 0, middle));
        // With x at screen width minus icon width, the icon is flush with the right side and
        // counts as edge 1.
        assertEquals(1, edgeAt(icon, screenWidth() - width, middle));
        // With a 1080 px screen, x = 541 is past the middle and counts as right.
        assertEquals(1, edgeAt(icon, screenWidth() / 2 + 1, middle));
        // With a 1080 px screen and a 100 px icon, x = 439 puts the whole icon left of the middle,
        // so it counts as left.
        assertEquals(0, edgeAt(icon, screenWidth() / 2 - width - 1, middle));
        // within half a screen width of the top or the bottom
        assertEquals(2, edgeAt(icon, screenWidth() - width, screenWidth() / 2 - 1));
        // With a 1080 px screen, bottom means y beyond height minus 540. Being near the top or
        // bottom takes precedence over the side, as the top case at the right side shows.
        assertEquals(3, edgeAt(icon, screenWidth() / 2, height - screenWidth() / 2 + 1));
    }

    @Test
    public void snappingToTheTopOrBottomKeepsTheIconOnScreen() throws Exception {
        IIconView icon = login();
        IconManager manager = IconManager.getInstance();
        int width = icon.getContentView().getWidth();
        manager.updateIconViewLocation(100, 50);
        // Snapping to the top keeps x and sets y to 0.
        manager.moveToEdge(2);
        assertEquals(100, params(icon).x);
        assertEquals(0, params(icon).y);
        // the bottom edge snaps to the nearer side
        manager.updateIconViewLocation(screenWidth() / 2 + width, 300);
        manager.moveToEdge(3);
        // The bottom snap keeps y and puts x flush with the side nearer the icon, so past the
        // middle it goes right.
        assertEquals(screenWidth() - width, params(icon).x);
        assertEquals(300, params(icon).y);
        // Just left of the middle, the same bottom snap sends x to 0.
        manager.updateIconViewLocation(screenWidth() / 2 - width, 300);
        manager.moveToEdge(3);
        assertEquals(0, params(icon).x);
    }

    @Test
    public void aSecondSlideToTheEdgeLeavesTheHalfHiddenIconWhereItIs() throws Exception {
        IIconView icon = login();
        IconManager manager = IconManager.getInstance();
        int width = icon.getContentView().getWidth();
        // The icon's first half-hide finishes before the icon is moved.
        later(1000);
        manager.updateIconViewLocation(screenWidth() / 2 + width, 300);
        manager.moveToEdge(1);
        later(1000);
        assertEquals(screenWidth() - width / 2, params(icon).x);
        // the icon is asked once more to slide to its edge
        icon.queueHideIcon(false, icon);
        later(1000);
        // A second slide leaves an already half-hidden icon in place, where a further half-width
        // shift would be expected otherwise.
        assertEquals(screenWidth() - width / 2, params(icon).x);
        assertEquals(300, params(icon).y);
    }

    @Test
    public void aKeptPlaceOffTheScreenIsBroughtBackOnIt() throws Exception {
        IIconView icon = login();
        int width = icon.getContentView().getWidth();
        // A place far off the screen is kept for this open id before the next login reads it.
        IconPrefs.saveViewPosition(UserApi.getInstance().getLoginRecord().open_id, -500, 99999);
        Start.run("com.torrovo.ane logout; com.torrovo.ane login; tap btn_qq; tap 授权登录");
        Start.waitUntil(() -> shown() != null && shown() != icon);
        IIconView again = shown();
        later(1000);
        // at the left edge, then half hidden there
        assertEquals(-width / 2, params(again).x);
        assertEquals(DimensionUtils.getScreenHeight(YsdkCore.getInstance().getActivity()) - width, params(again).y);
    }
}
