/*
 * Covers the login paths of the test game: the QQ and WeChat dialog, missing apps, wakeups from
 * WeChat and QQ, the QR screen, guest and free login, and stored logins, plus relation queries,
 * role reporting and the floating-window queue. Most tests call initSdk with script steps, drive
 * the dialog through Start.run, and read the outcome through loginDone, which returns the first
 * login_done entry in Start.events, and record, which reads the SDK's current login record.
 * tearDown logs out and stops the app after each test because the SDK's modules persist across
 * tests in the process.
 */
package com.tencent.ysdk.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.floating.FloatingCommand;
import com.tencent.ysdk.framework.floating.FloatingWindowManager;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginInfoActivity;
import com.tencent.ysdk.module.user.impl.guest.GuestLoginManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The launched game activity, used as the context for launchFromWX and launchFromQQ.
     */
    private MainActivity activity;

    /** The SDK's modules outlive a test in this process: each test ends logged out. */
    @After
    public void tearDown() {
        YSDKApi.logout();
        Start.stop();
    }

    private void initSdk(String steps) throws Exception {
        activity = Start.launch();
        // Install steps run before initSDK so the SDK sees the installed apps at init; the wait
        // matches the exact entry "init_done | ".
        Start.run(steps + "; com.torrovo.ane initSDK");
        Start.waitUntil(() -> Start.events.contains("init_done | "));
    }

    /**
     * Returns the first event that starts with login_done, or "" if none does.
     */
    private static String loginDone() throws Exception {
        Start.waitUntil(() -> Start.events.toString().contains("login_done"));
        for (String event : Start.events) {
            if (event.startsWith("login_done")) {
                return event;
            }
        }
        return "";
    }

    /**
     * Fills a fresh UserLoginRet each call, so every read reflects the current record.
     */
    private static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    @Test
    public void qqLoginFromTheDialogGivesTheGameServersToken() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        // The game receives JSON holding a 32-character lowercase hex token.
        assertTrue(loginDone().matches("login_done \\| \\{\"token\":\"[0-9a-f]{32}\"\\}"));
        UserLoginRet ret = record();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertFalse(ret.getAccessToken().isEmpty());
        assertFalse(ret.getPayToken().isEmpty());
    }

    @Test
    public void qqMissingOrCancelledLogsOutWithItsFlag() throws Exception {
        initSdk("");
        Start.run("tap btn_qq");
        // Without QQ installed, tapping QQ shows this toast and logs out instead of logging in.
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(Start.events.contains("logout_done | "));
        // A second attempt in the same test: QQ is installed, and tapping 取消 cancels
        // authorisation.
        Start.run("install com.tencent.mobileqq; com.torrovo.ane login; tap btn_qq; tap 取消");
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(Start.events.toString().contains("login_done"));
    }

    @Test
    public void wechatLoginWakesUpThenLogsIn() throws Exception {
        initSdk("install com.tencent.mm");
        Start.run("tap btn_wx; open");
        // Wakeup notifications appear in the yoyo log; this path expects code 3302 before the
        // login completes.
        assertTrue(Start.log("yoyo").contains("OnWakeupNotify :3302"));
        assertTrue(loginDone().startsWith("login_done"));
        assertEquals(ePlatform.WX.val(), record().platform);
    }

    @Test
    public void aWakeupThatEndsTheSessionTellsTheGameAndTheNextLoginAsksAgain() throws Exception {
        initSdk("install com.tencent.mm");
        Start.run("ysdk login Guest");
        loginDone();
        // A WeChat launch while logged in as Guest gives 3301 and a logout.
        WXAPIFactory.launchFromWX(activity, "wx0000000000000001", "gift");
        Start.run("open");
        assertTrue(Start.log("yoyo"), Start.log("yoyo").contains("OnWakeupNotify :3301"));
        assertTrue(Start.events.contains("logout_done | "));
        // Logging in again and tapping btn_qq shows that the dialog is offered again rather than a
        // silent login.
        Start.run("com.torrovo.ane login; tap btn_qq");
    }

    @Test
    public void aFailedLoginNoticeAfterASuccessMakesTheNextLoginAskAgain() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        loginDone();
        // A cancelled QQ login after a successful one logs the game out.
        Start.run("ysdk login QQ; tap 取消");
        assertTrue(Start.events.contains("logout_done | "));
        Start.run("com.torrovo.ane login; tap btn_qq");
    }

    @Test
    public void wechatMissingShowsTheQrScreenWhoseCodeLogsIn() throws Exception {
        initSdk("");
        Start.run("tap btn_wx");
        // With WeChat missing, tapping WeChat opens the QR screen, which Start.open returns.
        final Activity qr = Start.open();
        // Waits until the QR screen has sent its first check request before scanning.
        Start.waitUntil(() -> LoopbackServer.lastRequests.containsKey("/auth/wx_qrcode_check"));
        Start.run("scan");
        Start.waitUntil(() -> qr.isFinishing());
        assertTrue(loginDone().startsWith("login_done"));
        assertEquals(ePlatform.WX.val(), record().platform);
    }

    @Test
    public void aLaunchFromWechatWakesTheGameUp() throws Exception {
        initSdk("install com.tencent.mm");
        WXAPIFactory.launchFromWX(activity, "wx0000000000000001", "gift");
        Start.run("open");
        // Accepts any of 3301 to 3303; (?s) lets .* match across the log's line breaks.
        assertTrue(Start.log("yoyo"), Start.log("yoyo").matches("(?s).*OnWakeupNotify :330[123].*"));
    }

    @Test
    public void aLaunchFromQqLogsInWithItsRecordWhenTheGameResumes() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        loginDone();
        final String token = record().getAccessToken();
        // launchFromQQ must report that it opened the game.
        assertTrue(Tencent.launchFromQQ(activity, YsdkCore.getInstance().getQqAppId()));
        // The game hands the intent QQ opened it with to YSDK, and comes to the front.
        YSDKApi.handleIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        // Pausing and resuming the game is what triggers the login from QQ's record; the wait ends
        // when the access token changes.
        Start.app.pause().resume();
        Start.waitUntil(() -> !token.equals(record().getAccessToken()));
        UserLoginRet ret = record();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertNotEquals(token, ret.getAccessToken());
        // Replacing the login must not pass through a logout.
        assertFalse(Start.events.contains("logout_done | "));
    }

    @Test
    public void aFloatingWindowQueuedBehindAnotherActivityRunsWhenTheGameResumes() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        loginDone();
        final List<String> ran = new ArrayList<>();
        // A second resumed activity puts the game behind another screen, so the queued command
        // must wait.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onResume(other);
        FloatingWindowManager.getInstance().addCommand(new FloatingCommand() {
            @Override
            public int getType() {
                return 1;
            }

            @Override
            public void execute() {
                ran.add("shown");
            }
        });
        // Running the looper shows the command stays queued while the other activity is in front.
        Start.idle();
        assertTrue(ran.isEmpty());
        // Resuming the game's own activity runs the queued command exactly once.
        Start.app.pause().resume();
        Start.idle();
        assertEquals(1, ran.size());
    }

    @Test
    public void guestLoginIsStoredWithItsPayToken() throws Exception {
        initSdk("");
        Start.run("ysdk login Guest");
        assertTrue(loginDone().startsWith("login_done"));
        UserLoginRet ret = GuestLoginManager.getInstance().getGuestLoginRecord();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.Guest.val(), ret.platform);
        assertFalse(ret.getPayToken().isEmpty());
    }

    @Test
    public void freeLoginFromTheHostSkipsTheDialog() throws Exception {
        activity = Start.launch();
        // The sandbox host sends its link; Android opens the activity that the manifest names for it.
        Activity bad = Start.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ysdkfreelogin://com.pelvono?loginInfo=nojson")));
        assertTrue(bad instanceof FreeLoginInfoActivity);
        // The link with invalid JSON sets result code 200; valid info sets 100.
        assertEquals(200, shadowOf(bad).getResultCode());
        String info = "{\"cloudUserID\":\"cloud1\",\"cloudToken\":\"ct1\",\"isAutoLogin\":\"1\",\"loginPlatform\":\"1\"}";
        // Uri.encode keeps the JSON intact as a single query parameter.
        Activity good = Start.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ysdkfreelogin://com.pelvono?loginInfo=" + Uri.encode(info))));
        assertEquals(100, shadowOf(good).getResultCode());
        // init runs after the free-login info arrived; the record then reports cloudUserID as
        // open_id.
        Start.run("com.torrovo.ane initSDK");
        Start.waitUntil(() -> Start.events.contains("init_done | "));
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecordWithFreeLogin(ret);
        assertEquals(0, ret.flag);
        assertEquals("cloud1", ret.open_id);
        Start.run("com.torrovo.ane login");
        assertTrue(loginDone().startsWith("login_done"));
    }

    @Test
    public void aStoredLoginSkipsTheDialogAndLogoutClearsIt() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        String token = loginDone();
        // Relaunches without QQ installed; the stored QQ record must still give flag 0.
        Start.stop();
        initSdk("");
        assertEquals(0, record().flag);
        Start.run("com.torrovo.ane login");
        // token holds the whole first login_done line, so a fresh login must produce a different
        // line.
        assertNotEquals(token, loginDone());
        Start.run("com.torrovo.ane logout");
        assertTrue(Start.events.contains("logout_done | "));
        // After logout the stored record no longer reports flag 0.
        assertNotEquals(0, record().flag);
        Start.run("com.torrovo.ane login; tap btn_qq");
    }

    @Test
    public void relationQueryGivesThePerson() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        loginDone();
        final List<UserRelationRet> answers = new ArrayList<>();
        UserApi.getInstance().queryUserInfo(ePlatform.QQ, new UserRelationListener() {
            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                answers.add(ret);
            }
        });
        Start.waitUntil(() -> !answers.isEmpty());
        assertEquals(0, answers.get(0).flag);
        // The first person returned is the logged-in user.
        assertEquals(record().open_id, answers.get(0).persons.get(0).openId);
    }

    @Test
    public void roleInfoAndGameTimeCarryTheUser() throws Exception {
        initSdk("install com.tencent.mobileqq");
        Start.run("tap btn_qq; tap 授权登录");
        loginDone();
        ShadowLog.clear();
        // Clearing the log first ensures the roleName entry comes from this report.
        UserApi.reportGameRoleInfo("7", "s7", "r1", "hero", 1L, 30L, 2L, null);
        assertTrue(Start.log("BeaconUserAction").contains("roleName=hero"));
        // Runs the game-duration module directly; its report must carry the user's open_id.
        new com.tencent.ysdk.module.user.impl.GameDurationModule().execute();
        assertTrue(Start.log("BeaconUserAction").contains("openid=" + record().open_id));
    }
}
