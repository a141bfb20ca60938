package com.vallaria.support.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The base of the SDK's activities: its fragments fill the content view and go on the back stack
 * under their tag.
 */
public class BaseActivity extends FragmentActivity {

    public void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment.asFrameworkFragment(), tag)
                .addToBackStack(tag)
                .commit();
    }
}
