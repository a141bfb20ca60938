// Stand-in for the QQ sign-in SDK's activity that takes the QQ app's answer through the
// tencent<QQ AppID>:// scheme. The stand-in Tencent answers its listener directly, so this
// activity has nothing to take and closes at once.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
