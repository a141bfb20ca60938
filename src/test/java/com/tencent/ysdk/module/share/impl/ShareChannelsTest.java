/*
 * Sends eight shares through ShareApi, an image and a URL to each of QQ friend, QZone, WeChat
 * friend and WeChat timeline, and checks the game's callback result for each with its ext info. It
 * borrows ShareTest's start-up and login, its bitmap and its result counter, and calls
 * ShareTest.tearDown in finally instead of using JUnit hooks. QQ and QZone shares go through a
 * screen confirmed by tapping 发送; WeChat shares need wechatAnswers to replay WeChat's reply.
 * Results accumulate in ShareTest.results, so the nth share must produce exactly the nth result.
 */
package com.tencent.ysdk.module.share.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.pelvono.Start;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On its own: the SDK keeps the WeChat handle of the first test of a class, and with it that
 * test's Android.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {
    /** Plays WeChat and Android: WeChat's answer starts the game's entry activity. */
    private static void wechatAnswers() throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it;
        // getNextStartedActivity then takes it.
        Start.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("WeChat was not asked", answer);
        // Creating the entry activity with that intent is enough; the share result is read
        // afterwards through nextResult.
        Robolectric.buildActivity(YSDKWXEntryActivity.class, answer).create();
    }

    @Test
    public void imagesAndPagesGoToQqQzoneWechatAndTimeline() throws Exception {
        ShareTest share = new ShareTest();
        share.startAndLogin();
        try {
            ShareApi api = ShareApi.getInstance();
            Bitmap image = ShareTest.image();
            api.shareToQQFriend(image, "title", "text", "qq_1");
            // The first image share waits until its upload reached the loopback server before the
            // confirm screen is tapped.
            Start.waitUntil(() -> LoopbackServer.lastRequests.containsKey("/share/upload_image"));
            Start.run("wait 300; tap 发送");
            // Result numbers rise by one per share, so a missing or extra callback shifts every
            // later check.
            assertEquals("onSuccess 7000 QQFriend false qq_1", ShareTest.nextResult(1));
            api.shareToQZone(image, "title", "text", "qzone_1");
            Start.run("wait 500; tap 发送");
            assertEquals("onSuccess 7000 QZone false qzone_1", ShareTest.nextResult(2));
            api.shareToWXFriend(image, "title", "text", "wx_1");
            wechatAnswers();
            assertEquals("onSuccess 7000 WXFriend false wx_1", ShareTest.nextResult(3));
            api.shareToWXTimeline(image, "title", "text", "tl_1");
            wechatAnswers();
            assertEquals("onSuccess 7000 WXTimeLine false tl_1", ShareTest.nextResult(4));

            // The page URL points at the loopback server's port so any fetch of it stays local.
            String page = "http://127.0.0.1:" + LoopbackServer.PORT + "/page";
            // URL shares here pass an empty thumbnail URL.
            api.shareURLToQQFriend("", page, "t", "d", "u1");
            Start.run("wait 100; tap 发送");
            assertEquals("onSuccess 7000 QQFriendURL false u1", ShareTest.nextResult(5));
            api.shareURLToQZone("", page, "t", "d", "u2");
            Start.run("wait 100; tap 发送");
            assertEquals("onSuccess 7000 QZoneURL false u2", ShareTest.nextResult(6));
            api.shareURLToWXFriend("", page, "t", "d", "u3");
            wechatAnswers();
            assertEquals("onSuccess 7000 WXFriendURL false u3", ShareTest.nextResult(7));
            api.shareURLToWXTimeline("", page, "t", "d", "u4");
            wechatAnswers();
            assertEquals("onSuccess 7000 WXTimeLineURL false u4", ShareTest.nextResult(8));
        } finally {
            share.tearDown();
        }
    }
}
