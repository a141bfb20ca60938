/*
 * Sets up Beacon statistics when the SDK starts and forwards events to it. init reads the context,
 * QQ app id and channel from YsdkCore and the YSDK_BEACON_SWITCH config switch, then turns off
 * device-identifier collection. Only when the switch is on does it configure and start UserAction
 * and register a login listener and a tunnel; startBeacon runs in both cases. Each reported event
 * goes to UserAction.onUserAction and is also copied to the tunnel under a shortened action name.
 * beaconEnabled is the shared flag that reportEvent and the login listener check before they use
 * UserAction.
 */
package com.tencent.ysdk.module.stat.impl;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.TunnelInfo;
import com.tencent.beacon.upload.UploadStrategy;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.verification.SdkVerifier;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatInterface;
import com.tencent.ysdk.module.user.InnerLoginListener;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

public class StatModule extends BaseModule implements StatInterface {
    /**
     * Key for the Beacon tunnel: used by registerTunnel, by every tunnel event and as the app key
     * passed to BeaconReport.start.
     */
    public static final String TUNNEL_APPKEY = "BEACON_APP_KEY_PLACEHOLDER";
    public static final String TAG = "YSDK SModule";
    private Context context = null;

    private String appKey = null;
    private String channelId = null;
    /**
     * Defaults to true but is overwritten in init from the config switch; reportEvent and
     * StatLoginListener read it, so before init they behave as if reporting is on.
     */
    private boolean beaconEnabled = true;

    public StatModule() {
        name = "stat";
    }

    @Override
    public void init() {
        super.init();

        context = YsdkCore.getInstance().getContext();
        appKey = YsdkCore.getInstance().getQqAppId();
        channelId = YsdkCore.getInstance().getAppChannel();
        beaconEnabled = Config.isSwitchEnabled("YSDK_BEACON_SWITCH", true);

        // Runs before the switch check, so MAC, IMEI, process-info and Android-ID collection are
        // turned off whether or not Beacon is enabled.
        setCollectEnabled(false);

        if (!beaconEnabled) {
            Logger.info(TAG, "stat module is closed!");
        } else {
            SdkVerifier.verifyBeacon();

            if (YsdkCore.getInstance().isDebugEnabled()) {
                UserAction.setLogAble(true, true);
            } else {
                UserAction.setLogAble(false, false);
            }

            // Load failures are logged and reported inside loadNativeLibraries, so init carries on
            // after them.
            loadNativeLibraries();

            UserAction.setCollectImei(false);
            UserAction.setCollectMAC(false);
            UserAction.setCollecProcessInfo(false);
            UserAction.setAppVersion(YsdkCore.getInstance().getVersion());

            // The log and collection settings above are applied before this call; the app key and
            // channel are set after it.
            UserAction.initUserAction(context);

            // A failing setAppKey is only logged, so the channel, login listener and tunnel are
            // still set up.
            try {
                UserAction.setAppKey(appKey);
            } catch (Exception e) {
                Logger.debug(TAG, "UserAction setAppKey error");
                e.printStackTrace();
            }

            UserAction.setChannelID(channelId);

            UserApi.setUserInnerLoginListener(new StatLoginListener());

            UserAction.registerTunnel(new TunnelInfo(TUNNEL_APPKEY));
        }

        // Called on both branches, so BeaconReport starts even when the switch turns stats off.
        startBeacon();
    }

    /**
     * Loads each library in its own try, so a missing first library does not stop the second; each
     * failure is logged and reported by its file name.
     */
    private void loadNativeLibraries() {
        Logger.debug(TAG, "versionName = " + YsdkCore.getInstance().getVersion());
        try {
            System.loadLibrary("ydkqmp");
        } catch (UnsatisfiedLinkError e) {
            Logger.error(TAG, e);
            SdkVerifier.reportMissingLibrary("libydkqmp.so");
        }
        try {
            System.loadLibrary("Qimei");
        } catch (UnsatisfiedLinkError e) {
            Logger.error(TAG, e);
            SdkVerifier.reportMissingLibrary("libQimei.so");
        }
    }

    @Override
    public String getQimei() {
        String qimei = "";

        try {
            qimei = DeviceUtil.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qimei;
    }

    private void reportToTunnel(String eventName, boolean success, long elapse, long totalSize, Map params,
            Map map, boolean isRealTime) {
        // Builds the tunnel action name by stripping prefixes; for example "YSDK_User_Role_Info"
        // becomes "User_Role_Info". Both replace calls remove every occurrence, not just a leading
        // one.
        String action = eventName.replace("YSDK_", "").replace("ysdk", "");

        UserAction.onUserActionToTunnel(TUNNEL_APPKEY,
                action,
                success,
                elapse,
                totalSize,
                params,
                isRealTime,
                false);
    }

    /**
     * Applies the same flag to the UploadStrategy statics and to BeaconReport, covering MAC, IMEI,
     * process info and Android ID.
     */
    @Override
    public void setCollectEnabled(boolean enabled) {
        Logger.debug(TAG, "switchBeaconStrategy " + enabled);
        UploadStrategy.IS_COLLECT_MAC = enabled;
        UploadStrategy.IS_COLLECT_IMEI = enabled;
        UploadStrategy.IS_PROCESS_INFO = enabled;
        UploadStrategy.IS_ANDROID_ID = enabled;

        BeaconReport.getInstance().setCollectMac(enabled);
        BeaconReport.getInstance().setCollectImei(enabled);
        BeaconReport.getInstance().setCollectAndroidID(enabled);
        BeaconReport.getInstance().setCollectProcessInfo(enabled);
    }

    @Override
    public boolean reportEvent(String eventName, Map params, boolean isRealTime) {
        // Short form that marks the event as successful, passes -1 for elapsed time and total
        // size, and passes no extra map.
        return reportEvent(eventName, true, -1, -1, params, null, isRealTime);
    }

    @Override
    public boolean reportEvent(String eventName, boolean success,
            long elapse, long totalSize, Map params, Map map, boolean isRealTime) {
        // When the switch is off, nothing is sent and false is returned.
        if (beaconEnabled) {
            // The debug dump casts params to a String map; a cast error or any other failure here
            // is caught, so the event is still reported.
            try {
                if (YsdkCore.getInstance().isDebugEnabled()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("eventName:" + eventName);
                    stringBuilder.append(";elapse:" + elapse);
                    if (params != null) {
                        for (Map.Entry<String, String> entry : ((Map<String, String>) params).entrySet()) {
                            stringBuilder.append(";Key = " + entry.getKey() +
                                    ", Value = " + entry.getValue());
                        }
                    }
                    Logger.debug(TAG, stringBuilder.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (YsdkCore.getInstance().isDebugEnabled()) {
                Logger.debug(TAG, "reportEvent: commonparams " + params);
            }


            // The caller's result comes from this call only; the tunnel copy below does not affect
            // it.
            boolean ret = UserAction.onUserAction(eventName,
                    success,
                    elapse,
                    totalSize,
                    params,
                    isRealTime
            );

            reportToTunnel(eventName, success, elapse, totalSize, params, map, isRealTime);

            return ret;
        }
        Logger.info(TAG, "beacon module is closed!");
        return false;
    }

    private void startBeacon() {
        // Uses the context field set in init, so init must run first; the config keeps IMEI, MAC
        // and process-info collection off.
        BeaconConfig config = BeaconConfig.builder()
                .collectIMEIEnable(false)
                .collectMACEnable(false)
                .collectProcessInfoEnable(false)
                .build();

        if (YsdkCore.getInstance().isDebugEnabled()) {
            BeaconReport.getInstance().setLogAble(true);
        } else {
            BeaconReport.getInstance().setLogAble(false);
        }

        BeaconReport.getInstance().setAppVersion(YsdkCore.getInstance().getVersion());
        BeaconReport.getInstance().start(context, TUNNEL_APPKEY, config);
    }

    /**
     * Registered with UserApi only when the switch is on; it ignores null results and sets the
     * UserAction user id from open_id.
     */
    private class StatLoginListener implements InnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                if (beaconEnabled) {
                    UserAction.setUserID(userLoginRet.open_id);
                } else {
                    Logger.info(TAG, "beacon module is closed!");
                }
            }
        }
    }
}
