// Stand-in for the QQ sign-in SDK's helper activity that starts the QQ app for a result. The
// stand-in Tencent needs no helper, so this activity closes at once.
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
