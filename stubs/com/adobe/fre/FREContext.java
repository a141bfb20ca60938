// Stand-in for the Adobe AIR runtime (host program): an extension context. Status events go to
// the ActionScript side, played here by a settable listener (it prints them by default).
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** Receives every status event as ActionScript's StatusEvent would. */
    public interface StatusListener {
        void onStatus(FREContext context, String code, String level);
    }

    public static StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatus(FREContext context, String code, String level) {
            System.out.println("event " + code + " | " + level);
        }
    };

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusListener.onStatus(this, code, level);
    }
}
