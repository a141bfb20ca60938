// Stand-in for the Adobe AIR runtime (host program): the launcher activity that plays the game.
// It hands its lifecycle and activity results to AndroidActivityWrapper's listeners.
package com.garvolio.kdzl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;

public class AppEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.STARTED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.RESTARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(this);
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.PAUSED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.STOPPED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.DESTROYED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidActivityWrapper.GetAndroidActivityWrapper().onConfigurationChanged(newConfig);
    }
}
