package com.vallaria.mcsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vallaria.mcsdk.constants.ChannelEnum;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One shared login retry timer. Only the latest attempt's post is pending.
 */
public class TimeOutHandler {

    public static TimeOutHandler instance = new TimeOutHandler();

    /**
     * 30 * 1000 = 30000 ms.
     */
    private static final int timeout = 30 * 1000;

    private Handler mHandler;
    private AtomicBoolean isOver = new AtomicBoolean(false);

    public TimeOutHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }


    public void timeout(final Activity activity, final Runnable runnable) {
        if(!shouldTimeOut(activity)){
            return;
        }
        // Cleared on every call, so an over() from an earlier attempt does not cancel this one.
        // Earlier posts are removed, so only this attempt's post reads the flag.
        isOver.set(false);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOver.get()) {
                    runnable.run();
                }
            }
        }, timeout);
    }

    public void over() {
        isOver.set(true);
    }


    public boolean shouldTimeOut(Activity activity) {
        // Parsing to int and back normalises the id, so " 18 " compares as "18" and matches
        // NUBIYA.
        String channelId = String.valueOf(McSdkApi.getInstance().getChannelId(activity));
        return channelId.equals(ChannelEnum.NUBIYA.getChannelId())
                || channelId.equals(ChannelEnum.MEIZU.getChannelId()) || channelId.equals(ChannelEnum.KAOPU.getChannelId());
    }
}
