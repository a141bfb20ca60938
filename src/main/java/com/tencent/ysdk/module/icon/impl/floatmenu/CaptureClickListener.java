/*
 * Click handler that starts a screen capture through the share module; onClick does not read the
 * menu it keeps.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.view.View;

import com.tencent.ysdk.module.share.ShareApi;

class CaptureClickListener implements View.OnClickListener {
    final FloatMenuView menu;

    CaptureClickListener(FloatMenuView menu) {

        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        ShareApi.getInstance().captureScreen();
    }
}
