/*
 * The game reaches the SDK through getInstance, which creates a McSdkApiImpl on its first call and
 * returns that same object afterwards. The abstract methods plus the ILifecycle events are the
 * whole surface the game calls.
 */
package com.vallaria.mcsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vallaria.bean.PayParam;
import com.vallaria.bean.RoleParam;
import com.vallaria.callback.IMcCallback;
import com.vallaria.lifecycle.ILifecycle;

/**
 * The game's entry to the SDK: one instance, which forwards to the channel SDK named by the
 * "channelId" string resource.
 */
public abstract class McSdkApi implements ILifecycle {

    /**
     * Set once and never cleared, so one instance serves the process.
     */
    private static McSdkApi sInstance;

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized McSdkApi getInstance() {
        if (sInstance == null) {
            sInstance = new McSdkApiImpl();
        }
        return sInstance;
    }

    public abstract void initApplication(Application application);

    public abstract void init(Activity activity, IMcCallback mcCallback);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayParam payParam);

    public abstract void setUserData(Activity activity, RoleParam roleParam);

    public abstract void exit(Activity activity);

    public abstract int getChannelId(Activity activity);

    public abstract void openGiftCenter(Context context);
}
