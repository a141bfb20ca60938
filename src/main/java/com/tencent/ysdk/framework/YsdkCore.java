/*
 * Process-wide singleton that drives SDK startup and forwards the host activity's lifecycle calls.
 * The host calls onCreate first, which records the activity and application context, loads the
 * native library and reads app ids from Config once. init then runs initSdk, which brings up
 * modules, channel info, cloud settings, stats, ads and background tasks in a fixed order and
 * times each phase. The sdkInitialized flag, set part-way through initSdk, gates handleIntent,
 * onPause, onResume, onDestroy and the stat switch, so those calls do nothing until init has got
 * that far.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.nativelib.SoInfo;
import com.tencent.ysdk.framework.common.ScreenOrientation;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.floating.FloatingWindowManager;
import com.tencent.ysdk.framework.task.EventDispatcher;
import com.tencent.ysdk.framework.verification.SdkVerifier;
import com.tencent.ysdk.framework.web.browser.H5ViewFactory;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.apk.ApkChannelUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.ad.ADManager;
import com.tencent.ysdk.module.cloud.CloudSettingApi;
import com.tencent.ysdk.module.hades.HadesApi;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.stat.StatApi;
import com.tencent.ysdk.module.stat.delay.StatCollector;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.GameDurationModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class YsdkCore {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile YsdkCore instance = null;

    /**
     * Wall-clock start of the last initSdk run; package-private static so InitStatTask can send it
     * with the event.
     */
    static long initTime = 0;
    private boolean pendingFlag = false;
    /**
     * Set inside initSdk after cloud settings are requested; lifecycle forwards and setStatEnabled
     * check it.
     */
    private boolean sdkInitialized = false;
    /**
     * Set only by checkTestEnvironment, when the debug URL contains "test".
     */
    private boolean testMode = false;
    /**
     * Can become true only in test mode, from the YSDK_DEBUG switch; it enables logInitDebug
     * output and debug verification in init.
     */
    private boolean debugEnabled = false;
    private boolean debuggable = false;
    /**
     * Latest activity from onCreate or onResume; init runs against it and TbsInitTask passes it to
     * the web engine.
     */
    private Activity activity = null;
    private Context appContext = null;
    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    private String mainActivityName;
    /**
     * Guards the one-time part of onCreate, so later onCreate calls only update activity, context
     * and the lifecycle tracker.
     */
    private boolean loaded;
    /**
     * -1 until init finishes, then 1 or 0 from the YSDK_ANTIADDICTION_SWITCH config.
     */
    private int antiAddictionSwitch = -1;
    private String debugUrl;
    private String customPackageName;
    private long lastPauseTime = 0;
    /**
     * Defaults to true and is stored even before init, so initSdk can apply it once the SDK is up.
     */
    private boolean statEnabled = true;

    private YsdkCore() {
    }

    private void loadYsdkSo() {
        Logger.info("YSDK", "loadDefaultSo");

        // Catching Throwable also covers UnsatisfiedLinkError, so onCreate continues without the
        // native library.
        try {
            System.loadLibrary("YSDK");
            Logger.info("YSDK", "YSDKSo module is OK");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.info("YSDK", "YSDKSo module is bad");
        }
    }

    public static YsdkCore getInstance() {
        if (instance == null) {
            synchronized (YsdkCore.class) {
                if (null == instance) {
                    instance = new YsdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Reads one key from a properties file in the app's assets. defaultValue is returned only when
     * there is no context yet; a missing or blank key and an IO failure both give an empty string,
     * and a found value is trimmed, e.g. "  3 " becomes "3".
     */
    private String readAssetProperty(String configFileName, String configName,
                                     String defaultValue) {
        String value = defaultValue;
        if(this.getContext() == null) {
            Logger.warn("YSDK", "readConfigFromFile context is null");
            return value;
        }

        InputStream inputStream = null;
        try {
            inputStream = this.getContext().getResources().getAssets()
                    .open(configFileName);
            Properties config = new Properties();
            config.load(inputStream);
            value = config.getProperty(configName, "");
            if (value == null || value.length() == 0) {
                Logger.info("YSDK", "no key: " + configName);
                return "";
            } else {
                value = value.trim();
                return value;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the asset stream is released on every path, including the
            // early returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Called from initSdk with appContext; the level falls back to "1" only when there is no
     * context, and to an empty string when the key is absent.
     */
    private void initLogConfig(Context context) {
        String consoleLevel = String.valueOf(1);
        // config logger
        String logLevel = readAssetProperty("ysdkconf.ini", "YSDK_LOG_LEVEL",
                consoleLevel);

        String appId = readAssetProperty("ysdkconf.ini", "QQ_APP_ID", "");
        Logger.init(context, appId, logLevel);
    }

    private void logInitDebug(String log){
        if (isDebugEnabled()) {
            Logger.info("YSDK_INIT", log);
        }
    }

    /**
     * Runs each startup phase in order and records its duration in milliseconds under init_time_1
     * to init_time_7 for InitStatTask. Synchronized on the instance, so two calls cannot
     * interleave phases.
     */
    private synchronized void initSdk(Activity activity) {
        Logger.info("YSDK_DOCTOR", "initSDK");

        // ========= 初始化统计信息 ==========>>
        Map<String, String> initTimeMap = new HashMap<>();
        initTime = System.currentTimeMillis();

        long start = initTime;
        initLogConfig(appContext);

        long logEndTime = System.currentTimeMillis();
        initTimeMap.put("init_time_1", String.valueOf(logEndTime - start));
        logInitDebug("STAT_INIT_TIME_HOT: " + (logEndTime - start));

        // Taken straight after logEndTime with no work in between, so init_time_2 is normally
        // about 0; the same holds for init_time_4 after the channel step.
        long configEndTime = System.currentTimeMillis();
        initTimeMap.put("init_time_2", String.valueOf(configEndTime
                - logEndTime));
        logInitDebug("STAT_INIT_TIME_CONFIG: " + (configEndTime - logEndTime));

        // =================================
        // Init channel info
        // =================================
        ChannelInfo.getInstance().init(activity);

        long channelEndTime = System.currentTimeMillis();
        initTimeMap.put("init_time_3", String.valueOf(channelEndTime
                - configEndTime));

        logInitDebug("STAT_INIT_TIME_SERVER_GAME: " + (channelEndTime - configEndTime));

        long permissionTime = System.currentTimeMillis();

        initTimeMap.put("init_time_4",
                String.valueOf(permissionTime - channelEndTime));
        logInitDebug("STAT_INIT_TIME_PERMISSION: " + (permissionTime - channelEndTime));

        // =================================
        // Init modules info
        // =================================

        ModuleManager.getInstance().init();
        // Module init time is only logged and never stored; init_time_5 covers only the config
        // check.
        long initEndTime = System.currentTimeMillis();
        logInitDebug("模块管理初始化: " + (initEndTime - permissionTime));

        // =================================
        // Init config info
        // =================================

        ModuleManager.getInstance().checkConfig();

        long configTime = System.currentTimeMillis();
        initTimeMap.put("init_time_5",
                String.valueOf(configTime - initEndTime));
        logInitDebug("各模块配置检查: " + (configTime - initEndTime));

        // =================================
        // Init cloud config info
        // =================================
        CloudSettingApi.pullCloudSettings(0);
        // Set before the call below so setStatEnabled takes its initialized branch and pushes a
        // stored true flag to DeviceUtil and StatApi.
        sdkInitialized = true;
        if (statEnabled) {
            this.setStatEnabled(true);
        }
        StatCollector.getInstance().flush();

        long cloudTime = System.currentTimeMillis();
        initTimeMap.put("init_time_6",
                String.valueOf(cloudTime - configTime));
        logInitDebug("STAT_INIT_TIME_CLOUD: " + (cloudTime - configTime));

        // =================================
        // Init data stat
        // =================================
        initTimeMap.put("init_time_7",
                String.valueOf(System.currentTimeMillis() - initTime));

        // Handed to the dispatcher, so the map is not touched after this point; the OAID, ad and
        // web engine phases that follow are not in it.
        TaskDispatcher.getInstance().execute(new InitStatTask(this, initTimeMap));

        long statTime = System.currentTimeMillis();
        logInitDebug("data upload: " + (statTime - cloudTime));

        // =================================
        // Init oaid
        // =================================
        DeviceUtil.fetchOaid();
        long oaidTime = System.currentTimeMillis();
        logInitDebug("getOAID: " + (oaidTime - statTime));

        // ad init
        ADManager.getInstance().init();
        logInitDebug("ADManager: " + (System.currentTimeMillis() - oaidTime));
        // tbs 初始化
        TaskDispatcher.getInstance().execute(new TbsInitTask(this));
        HadesApi.startSCFPSDK();
    }

    /**
     * Reads Config switches, and getDebugUrl may fall back to YSDK_URL from Config, so this must
     * run after Config.init; an empty URL leaves test mode off.
     */
    private void checkTestEnvironment() {
        String url = getDebugUrl();
        if (StringUtils.isEmpty(url)) return;

        if (url.contains("test")) {
            Config.printAllConfig();
            testMode = true;
            SdkVerifier.verify(url);
            // An already enabled debug flag is kept; otherwise the YSDK_DEBUG switch decides.
            if (!debugEnabled) {
                debugEnabled = Config.isSwitchEnabled("YSDK_DEBUG", false);
            }
        }
  }

    public Looper getLooper(int looper) {
        return TaskDispatcher.getInstance().getLooper(looper);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK_DOCTOR", "onActivityResult");

    }

    /**
     * Must run before init, because init returns early while activity is null and initSdk reads
     * appContext for log setup.
     */
    public void onCreate(Activity activity) {

        Logger.info("YSDK_DOCTOR", "onCreate start");

        this.activity = activity;
        Logger.info("YSDK", this.activity.toString());
        appContext = activity.getApplicationContext();
        ActivityLifecycleTracker.register(activity);

        if (loaded) return;

        loadYsdkSo();
        // =================================
        // Init Config
        // =================================
        Config.init();
        debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        qqAppId = Config.readConfig("QQ_APP_ID", "");
        wxAppId = Config.readConfig("WX_APP_ID", "");
        offerId = Config.readConfig("OFFER_ID", "");

        checkTestEnvironment();

        Logger.info("YSDK", "YSDK Version:" + getVersion());
        Logger.info("YSDK", "YSDK TAG:" + getTag());
        Logger.info("YSDK","YSDK SO:" + SoInfo.getVersion());
        // Set last, so if a step above throws, the next onCreate retries the one-time setup.
        loaded = true;
    }

    /**
     * Ignored before init. An intent the share module accepts as its callback ends there; any
     * other intent goes to UserApi.
     */
    public void handleIntent(Intent intent) {
        if (!this.sdkInitialized) {
            return;
        }

        Logger.info("YSDK_DOCTOR", "handleIntent");
        if (!ShareApi.getInstance().checkWXCallBack(intent)) {
            Logger.info("YSDK_LOGIN_CORE", "handleIntent "
                    + (intent == null));
            UserApi.getInstance().handleIntent(intent);
        } else {
            Logger.info("YSDK_LOGIN_CORE", "handleIntent wx share");
        }

    }

    /**
     * Always stores the flag, but passes it to DeviceUtil and the beacon strategy only once the
     * SDK is initialized.
     */
    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
        if (sdkInitialized) {
            DeviceUtil.setStatEnabled(statEnabled);
            StatApi.getInstance().switchBeaconStrategy(statEnabled);
        }
    }

    /**
     * Maps the three known platforms to package names and asks ApkChannelUtil; any other platform,
     * or no context before onCreate, gives false.
     */
    public boolean isPlatformInstalled(ePlatform platform) {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        String pkgName = null;

        if (platform == ePlatform.WX) {
            pkgName = "com.tencent.mm";
        } else if (platform == ePlatform.QQ) {
            pkgName = "com.tencent.mobileqq";
        } else if (platform == ePlatform.MyApp) {
            pkgName = "com.tencent.android.qqdownloader";
        } else {
            return false;
        }

        return ApkChannelUtil.isInstalled(context, pkgName);
    }

    /**
     * Delegates to ChannelInfo, whose data is loaded by initSdk.
     */
    public boolean isSupported(String regChannel) {
        return ChannelInfo.getInstance().checkRegChannel(regChannel);
    }

    /**
     * Same mapping as isPlatformInstalled; returns an empty string for an unknown platform or when
     * onCreate has not supplied a context.
     */
    public String getPlatformVersion(ePlatform platform) {

        Context context = getContext();
        if (context == null) {
            return "";
        }
        String pkgName = null;

        if (platform == ePlatform.WX) {
            pkgName = "com.tencent.mm";
        } else if (platform == ePlatform.QQ) {
            pkgName = "com.tencent.mobileqq";
        } else if (platform == ePlatform.MyApp) {
            pkgName = "com.tencent.android.qqdownloader";
        } else {
            return "";
        }

        return ApkChannelUtil.getVersion(context, pkgName);
   }

    /**
     * Runs once and only after onCreate: a repeat call or a null activity logs a warning and
     * returns. After initSdk it queues the game-duration task and runs SDK verification, adding
     * the debug checks when debugEnabled, then sets antiAddictionSwitch.
     */
    public void init() {
        if (sdkInitialized) {
            Logger.warn("YSDK_INIT", "ysdk had init");
            return;
        }

        if (activity == null) {
            Logger.warn("YSDK_DOCTOR", "YSDK init : activity is null");
            return;
        }
        // 初始化SDK
        initSdk(activity);
        long userTipsTime = System.currentTimeMillis();

        EventDispatcher.getInstance().addTask(new GameDurationModule());
        if (isDebugEnabled()) {
            SdkVerifier.verifyDebug();
        }
        SdkVerifier.verify();

        logInitDebug("UserTips : " + (System.currentTimeMillis() - userTipsTime));

        antiAddictionSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;

        Log.d("YSDK", "onCreate end");
    }

    /**
     * Stores the pause time in whole seconds, e.g. 90500 ms becomes 90, then forwards to the user
     * and icon modules and pauses the web views.
     */
    public void onPause(Activity activity) {
        if (!this.sdkInitialized) {
            return;
        }

        Logger.info("YSDK_DOCTOR", "onPause:" + activity.toString());
        // 记录退出游戏时间
        lastPauseTime = System.currentTimeMillis() / 1000;
        UserApi.getInstance().onPause(activity);
        IconApi.getInstance().onPause(activity);

        H5ViewFactory.pause();


    }

    /**
     * An empty name gives a warning but is still stored, and isMainActivity then returns false for
     * every activity.
     */
    public void setMainActivity(String activityClass) {
        if(TextUtils.isEmpty(activityClass)) {
            Logger.warn("YSDK", "setMainActivity null");
        }
        mainActivityName = activityClass;
    }

    public String getVersion() {
        return "1.7.17";
    }

    public void onResume(Activity activity) {
        // Recorded even before init, so an init that follows an onResume targets the latest
        // activity.
        this.activity = activity;
        if (!this.sdkInitialized) {
            return;
        }

        Logger.info("YSDK_DOCTOR", "onResume:" + activity.toString());

        UserApi.getInstance().onResume(activity);
        IconApi.getInstance().onResume(activity);
        H5ViewFactory.resume();
        // Floating windows queued while another activity was in front show on the main one.
        if (isMainActivity(activity)) {
            FloatingWindowManager.getInstance().onResume(activity);
        }


    }

    public String getTag() {
        return "Tag_YSDK_1.7.17.b-806ff2d820db4e3ba19a1c3900a4e361_8bee39e";
    }

    /**
     * Only the icon module is told; nothing else is released here.
     */
    public void onDestroy(Activity activity) {
        if (!this.sdkInitialized) {
            return;
        }

        Logger.info("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());
        IconApi.getInstance().onDestroy(activity);
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Matches the fully qualified class name exactly against the value from setMainActivity, so a
     * simple name or a subclass does not match.
     */
    public boolean isMainActivity(Activity activity) {
        if(activity == null) {
            return false;
        }
        if(TextUtils.isEmpty(mainActivityName)) {
            return false;
        }

        return activity.getClass().getName().equals(mainActivityName);
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void pullCloudSettings() {
        CloudSettingApi.pullCloudSettings(0);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Application context; null until onCreate.
     */
    public Context getContext() {
        return appContext;
    }

    public String getAppChannel() {
        return ChannelInfo.getInstance().getChannelId();
    }

    public int getSdkType() {
        return ChannelInfo.getInstance().getChannelCode();
    }

    public String getSdkChannel() {
        return ChannelInfo.getInstance().getChannelName();
    }

    public ScreenOrientation getScreenOrientation() {
        return ChannelInfo.getInstance().getOrientation();
    }

    public String getOfferId() {
        return offerId;
    }

    /**
     * Once non-empty, the result is cached. Otherwise it reads the stored domain from preferences
     * and keeps it only if it equals one of the two listed hosts; any other value is replaced by
     * YSDK_URL from Config.
     */
    public String getDebugUrl() {
        if (!TextUtils.isEmpty(debugUrl)) {
            return debugUrl;
        }

        Object stored = SpUtils.get("key_debug_http_domain", "");
        // A stored value that is not a String leaves the field unchanged.
        if (stored instanceof String) {
            debugUrl = (String) stored;
        }

        if (!debugUrl.equals("https://ysdk.qq.com") && !debugUrl.equals("https://ysdktest.qq.com")) {
            debugUrl = Config.readConfig("YSDK_URL", "");
        }
        return debugUrl;
    }

    public int getAntiAddictionSwitch() {
        return antiAddictionSwitch;
    }

    public String getQqAppId() {
        return qqAppId;
    }


    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * customPackageName wins when non-empty; otherwise the application context is used, which
     * needs onCreate to have run.
     */
    public String getPackageName() {
        if (!TextUtils.isEmpty(customPackageName)) {
            return customPackageName;
        }
        return YsdkCore.getInstance().getContext().getPackageName();
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    /**
     * Same check as isMainActivity, applied to the last activity from onCreate or onResume.
     */
    public boolean isMainActivityActive() {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(mainActivityName)) {
            return false;
        }

        return (activity.getClass().getName().equals(mainActivityName));
    }

    public boolean isSdkInitialized() {
        return this.sdkInitialized;
    }

    public boolean isStatEnabled() {
        return this.statEnabled;
    }

}
