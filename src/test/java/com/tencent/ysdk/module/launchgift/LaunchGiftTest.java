/*
 * Tests the launch-gift path and the menu behind it. A launch intent marked INTENT_LAUNCH_FROM_YYB
 * carries a gift parameter, which is handed with the game uid to the registered listener. After a
 * QQ login, the gift view loads its page and the immersive menu is fetched with three red-pointed
 * items. Reflection reads that menu's private list so the test can assert which features still
 * carry a red point. Each test starts the app itself, and tearDown only stops it.
 */
package com.tencent.ysdk.module.launchgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvono.Start;
import com.tencent.ysdk.framework.web.browser.H5View;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.impl.MenuItem;
import com.tencent.ysdk.module.launchgift.impl.LaunchGiftData;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchGiftTest {
    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void aGiftInTheLaunchIntentIsHandedToTheListener() throws Exception {
        Start.launch();
        Start.run("com.torrovo.ane initSDK; wait 500");
        // Before any marked intent arrives, there is no gift.
        assertFalse(LaunchGiftApi.getInstance().checkLaunchGift());
        // The new intent is set on the activity first, and only then is the SDK told through the
        // newIntent call, so that it reads the marked intent.
        Start.app.get().setIntent(new Intent().putExtra("INTENT_LAUNCH_FROM_YYB", true)
                .putExtra("INTENT_LAUNCH_FROM_YYB_PARAM", "gift=42"));
        Start.run("com.torrovo.ane extend newIntent");
        final List<String> gifts = new ArrayList<>();
        LaunchGiftApi.getInstance().regOnLaunchGiftListener(new OnLaunchGiftListener() {
            @Override
            public void notifyLaunchGift(String gameUid, boolean launchFromYYB, String extraData) {
                gifts.add(gameUid + " " + launchFromYYB + " " + extraData);
            }
        });
        LaunchGiftApi.getInstance().setGameUID("uid7");
        // With the uid set and the marked intent read, the check reports a gift.
        assertTrue(LaunchGiftApi.getInstance().checkLaunchGift());
        // The helper's stored uid and extra data are sent, so the listener gets "uid7 true
        // gift=42".
        LaunchGiftHelper.sendLaunchGift(new LaunchGiftData(LaunchGiftHelper.getGameUid(),
                LaunchGiftApi.getInstance().checkLaunchGift(), LaunchGiftHelper.getExtraData()));
        assertEquals("[uid7 true gift=42]", gifts.toString());
    }

    @Test
    public void theGameMenuIsFetchedWithItsItemsAndRedPoints() throws Exception {
        Start.launch();
        Start.run("install com.tencent.mobileqq; com.torrovo.ane initSDK; wait 500; tap btn_qq; tap 授权登录; wait 1000");
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        LaunchGiftApi.getInstance().showLaunchGiftView();
        Start.waitUntil(() -> page() != null);
        // The gift page is loaded from the loopback server with the game's package as pkg.
        assertEquals("http://127.0.0.1:" + LoopbackServer.PORT + "/menu/launchGift?pkg=com.pelvono",
                shadowOf(page()).getLastLoadedUrl());
        assertEquals("[launchGift true, giftCenter true, forum true]", menu());
        // This login had no marked intent, so the check is false here.
        assertFalse(LaunchGiftApi.getInstance().checkLaunchGift());
        ImmersiveIconApi.getInstance().performFeature("forum");
        // Performing the forum feature is expected to leave all three items without a red point,
        // not only the forum one.
        Start.waitUntil(() -> menu().contains("false"));
        assertEquals("[launchGift false, giftCenter false, forum false]", menu());
    }

    private static WebView page() {
        ViewGroup decor = (ViewGroup) Start.app.get().getWindow().getDecorView();
        // The decor's children are walked from the last added down, and the first child of the
        // first H5View found is its WebView.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof H5View) {
                return (WebView) ((H5View) decor.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }

    /** The fetched menu as "feature hasRedPoint" items. */
    private static String menu() {
        Field field;
        List<?> menu;
        try {
            // menuItems is private, so it is read through reflection on the singleton.
            field = ImmersiveIconApi.class.getDeclaredField("menuItems");
            field.setAccessible(true);
            menu = (List<?>) field.get(ImmersiveIconApi.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<String> items = new ArrayList<>();
        for (Object item : menu) {
            String url = ((MenuItem) item).getJumpUrl();
            // The name is the text between "/menu/" and the first '?', and 6 is the length of
            // "/menu/", so ".../menu/forum?x=1" gives "forum".
            items.add(url.substring(url.indexOf("/menu/") + 6, url.indexOf('?')) + " " + ((MenuItem) item).isHasRedPoint());
        }
        return items.toString();
    }
}
