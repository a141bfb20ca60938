/*
 * Installs MultiDex as soon as the base context attaches, so classes in secondary dex files load
 * before later startup code.
 */
package com.vallaria.channel;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * 应用宝application
 */
public class ChannelApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
