/*
 * Reports whether any of the app's activities is currently started. The first register call
 * creates the single instance and subscribes it to the Application's lifecycle callbacks. After
 * that, activities join the set when started and leave it when stopped or destroyed. The static
 * synchronized methods and the callbacks all lock the class object, so the set is always touched
 * under one lock.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells whether any activity of the app is started (in the foreground). YsdkCore.onCreate
 * registers it and counts the activity it was given as started.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleTracker instance;
    /**
     * Weak keys mean the set never keeps an activity alive.
     */
    private final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private ActivityLifecycleTracker() {
    }

    static synchronized void register(Activity activity) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        // Callbacks report only events after registration, so the registering activity is added
        // directly, unless it is already finishing.
        if (!activity.isFinishing()) {
            instance.started.add(activity);
        }
    }

    public static synchronized boolean isStarted() {
        return instance != null && !instance.started.isEmpty();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (ActivityLifecycleTracker.class) {
            started.add(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (ActivityLifecycleTracker.class) {
            started.remove(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroy also removes the activity, which covers one destroyed without a stop being seen.
        onActivityStopped(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
