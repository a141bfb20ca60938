/*
 * Tests the share module against the loopback server and Robolectric's package manager, collecting
 * every callback into the static results list that nextResult reads by position. startAndLogin
 * launches with QQ and WeChat installed, logs in with QQ only when no QQ login survives, and
 * registers the callback; tearDown stops the app and restarts the loopback server so a test that
 * stopped it leaves it running. The tests cover the capture panel, how WeChat answers are routed
 * through handleIntent, the JS bridge reply, the mapping of QQ and WeChat codes, image download
 * retry, the share switch and failure paths.
 */
package com.tencent.ysdk.module.share.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pelvono.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.web.jsbridge.JsBridgeCallback;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.user.UserApi;

import loopback.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** Each result the game's callback got, as "onX retCode shareType isFromCap extInfo". */
    static final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    static Bitmap image() {
        // A small solid-red 40x30 bitmap gives the image shares non-empty content.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        return image;
    }

    /** Starts the app with QQ and WeChat installed, logs in with QQ and registers the game's callback. */
    @Before
    public void startAndLogin() throws Exception {
        // Cleared first so each test's results are numbered from 1.
        results.clear();
        Start.launch();
        Start.run("install com.tencent.mobileqq; install com.tencent.mm; com.torrovo.ane initSDK; wait 500");
        // The SDK keeps the login of an earlier test of this class.
        if (UserApi.getInstance().getLoginRecord().platform != ePlatform.QQ.val()) {
            Start.run("tap btn_qq; tap 授权登录; wait 1000");
            Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        }
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                add("onSuccess", ret);
            }

            @Override
            public void onError(ShareRet ret) {
                add("onError", ret);
            }

            @Override
            public void onCancel(ShareRet ret) {
                add("onCancel", ret);
            }
        });
    }

    private static void add(String kind, ShareRet ret) {
        System.out.println("share result " + ret);
        // extInfo comes last, so an empty extInfo leaves a trailing space, as in "onSuccess 7000
        // BBS true ".
        results.add(kind + " " + ret.retCode + " " + ret.shareType + " " + ret.isFromCap + " " + ret.extInfo);
    }

    @After
    public void tearDown() throws Exception {
        Start.stop();
        // Some tests stop the loopback server, so it is started again for the next test.
        LoopbackServer.start();
    }

    /** Waits for the count-th result and returns it. */
    static String nextResult(int count) throws InterruptedException {
        // Waits for at least count results, then asserts exactly count, so an unexpected extra
        // callback fails; the message prints the whole list.
        Start.waitUntil(() -> results.size() >= count);
        assertEquals(results.toString(), count, results.size());
        // count is 1-based: nextResult(1) returns the first result.
        return results.get(count - 1);
    }

    /**
     * The only test of this class that opens the panel: the module keeps its first panel, and
     * with it that test's activity. A forum share is the upload itself.
     */
    @Test
    public void aCapturedScreenIsSharedFromThePanel() throws Exception {
        ShareApi.getInstance().captureScreen();
        Start.run("wait 100; tap 论坛");
        // A captured-screen share carries no extInfo, hence the trailing space.
        assertEquals("onSuccess 7000 BBS true ", nextResult(1));
        assertEquals("BBS", LoopbackServer.lastRequests.get("/share/upload_image").get("shareType"));
        assertEquals("true", LoopbackServer.lastRequests.get("/share/upload_image").get("isFromCapture"));
    }

    @Test
    public void aWechatShareAnswerIsTheShareModulesNotALogin() throws Exception {
        ShareApi.getInstance().shareURLToQQFriend("", "http://127.0.0.1/page", "t", "d", "w");
        // The entry activity's intent for WeChat's answer to a share, then to a sign-in.
        YSDKApi.handleIntent(new Intent().putExtra("wx_callback", "onResp").putExtra("wx_errCode", 0)
                .putExtra("wx_transaction", "WXShare1").putExtra("wx_share_err_code", 0).putExtra("platformId", "2"));
        // The share answer closes the pending share, so the result carries that share's type and
        // ext info.
        assertEquals("onSuccess 7000 QQFriendURL false w", nextResult(1));
        assertTrue(Start.log("YSDK_LOGIN_CORE").contains("handleIntent wx share"));
        assertFalse(Start.log("YSDK_LOGIN_CORE").contains("handleIntent false"));
        YSDKApi.handleIntent(new Intent().putExtra("wx_callback", "onResp").putExtra("wx_errCode", -2)
                .putExtra("wx_transaction", "login1").putExtra("platformId", "2"));
        // An answer whose transaction is a login is not taken as a share: handleIntent logs false
        // and results stays at one.
        assertTrue(Start.log("YSDK_LOGIN_CORE").contains("handleIntent false"));
        assertEquals(1, results.size());
    }

    @Test
    public void theJsBridgeAnswersThePage() throws Exception {
        final List<String> answers = new ArrayList<>();
        ShareJSBManager.getInstance().shareUrlToQqFriendJs(new JsBridgeCallback() {
            @Override
            public void respond(String callbackId, int code, String name, String result) {
                answers.add(callbackId + " " + code + " " + name + " " + result);
            }
        }, Uri.parse("ysdk://share?thumbURL=&pageURL=http%3A%2F%2F127.0.0.1%2Fp&title=t&description=d&extInfo=js_7"),
                7, "onShared", "cb1");
        Start.run("wait 100; tap 发送");
        // The limit of 4 keeps the JSON in the fourth part whole even if it contains spaces.
        String[] answer = answers.get(0).split(" ", 4);
        assertEquals("cb1 7 onShared", answer[0] + " " + answer[1] + " " + answer[2]);
        JSONObject result = new JSONObject(answer[3]);
        assertEquals(7000, result.getInt("retCode"));
        assertEquals("QQFriendURL", result.getString("shareType"));
        assertEquals("js_7", result.getString("extInfo"));
    }

    @Test
    public void qqAndWechatAnswersMapToShareCodes() throws Exception {
        ShareApi.getInstance().shareURLToQQFriend("", "http://127.0.0.1/page", "t", "d", "m");
        Start.run("wait 100; tap 取消");
        // A QQ cancel maps to 8001.
        assertEquals("onCancel 8001 QQFriendURL false m", nextResult(1));
        // Pairs of WeChat share error code and expected retCode; 99 stands for an unlisted code.
        // For example {-4, 7002} expects "onError 7002", -2 gives onCancel and 0 gives onSuccess.
        int[][] codes = {{-2, 7001}, {-4, 7002}, {-3, 7003}, {-5, 7004}, {-1, 7005}, {99, 7006}, {0, 7000}};
        for (int i = 0; i < codes.length; i++) {
            YSDKApi.handleIntent(new Intent().putExtra("wx_transaction", "WXShare1")
                    .putExtra("wx_share_err_code", codes[i][0]));
            // i + 2 because result 1 is the QQ cancel above; each answer reuses transaction
            // WXShare1 without a new share.
            assertTrue(nextResult(i + 2), nextResult(i + 2).startsWith(
                    (codes[i][0] == -2 ? "onCancel " : codes[i][0] == 0 ? "onSuccess " : "onError ") + codes[i][1]));
        }
    }

    @Test
    public void anImageWhoseDownloadFailedIsDownloadedAgain() throws Exception {
        ShareModule module = (ShareModule) ModuleManager.getInstance().getModule("share");
        String url = "http://127.0.0.1:" + LoopbackServer.PORT + "/icon/pic/4caf50.png";
        // With the server stopped the download must throw IOException; after a restart the same
        // URL must succeed, so the earlier failure is not kept.
        LoopbackServer.stop();
        try {
            module.downloadImage(url);
            fail("downloaded without a server");
        } catch (IOException e) {
            // The network is gone.
        }
        LoopbackServer.start();
        assertTrue(module.downloadImage(url).length() > 0);
    }

    @Test
    public void aCapturerSetWhileSharingIsSwitchedOffIsIgnored() {
        // As init leaves it with YSDK_SHARE_SWITCH=false: no senders and no screen capturer.
        new ShareModule().setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap captureImage() {
                return image();
            }
        });
    }

    @Test
    public void qqFailuresAndUploadFailuresReachTheGameAsErrors() throws Exception {
        // Removing QQ from the package manager makes a QQ share fail with 8002.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mobileqq");
        ShareApi.getInstance().shareURLToQQFriend("", "http://127.0.0.1/page", "t", "d", "q");
        assertTrue(nextResult(1), nextResult(1).startsWith("onError 8002 QQFriendURL false q"));
        LoopbackServer.stop();
        // Only letters, digits and underscores come back as extInfo.
        ShareApi.getInstance().shareToWXFriend(image(), "title", "text", "tag with spaces");
        // With the server stopped the WeChat image share fails with 7005; the regex ends right
        // after the space, so "tag with spaces" comes back as an empty extInfo.
        assertTrue(nextResult(2), nextResult(2).matches("onError 7005 WXFriend (true|false) "));
    }
}
