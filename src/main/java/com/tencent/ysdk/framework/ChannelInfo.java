package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.framework.channel.ChannelReader;
import com.tencent.ysdk.framework.common.ScreenOrientation;
import com.tencent.ysdk.libware.log.Logger;

import java.io.IOException;

/**
 * The channel the APK was packaged for and the game's screen orientation, read once at init.
 */
public class ChannelInfo {
    private static final ChannelInfo instance = new ChannelInfo();
    private String channelId = "";
    private ScreenOrientation orientation = ScreenOrientation.SENSOR;

    private ChannelInfo() {
    }

    public static ChannelInfo getInstance() {
        return instance;
    }

    /**
     * Channel id from the APK's signing block or ZIP comment ("" when it has none), orientation
     * from the activity's manifest entry (SENSOR when unknown).
     */
    public void init(Activity activity) {
        try {
            String id = ChannelReader.readChannelId(activity.getApplicationInfo().sourceDir);
            channelId = id == null ? "" : id;
        } catch (IOException e) {
            Logger.warn("YSDK_CHANNEL", e);
        }
        try {
            orientation = ScreenOrientation.fromActivityInfo(
                    activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("YSDK_CHANNEL", e);
        }
        Logger.info("YSDK_CHANNEL", "channel " + channelId + ", orientation " + orientation);
    }

    /**
     * True when a registration channel carries nothing worth storing.
     */
    public boolean checkRegChannel(String regChannel) {
        return TextUtils.isEmpty(regChannel);
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The channel id as a number, or 0 when it is not one.
     */
    public int getChannelCode() {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getChannelName() {
        return TextUtils.isEmpty(channelId) ? "default" : channelId;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }
}
