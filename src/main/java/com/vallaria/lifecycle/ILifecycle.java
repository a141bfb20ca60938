package com.vallaria.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity events that the game forwards to the SDK and the SDK forwards to the channel.
 */
public interface ILifecycle {

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
