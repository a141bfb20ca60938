/*
 * Click handler for the avatar. It only reports a head-click statistic with the floatHead extra
 * and opens nothing; the menu it keeps is not read.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.view.View;

import com.tencent.ysdk.module.icon.impl.StatReporter;
import com.tencent.ysdk.module.stat.StatConstants;

class HeadClickListener implements View.OnClickListener {
    final FloatMenuView menu;

    HeadClickListener(FloatMenuView menu) {

        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        StatReporter.reportWithCategory("YSDK_Icon_HEAD_ONCLICK", 0, "head icon click", null,
                StatConstants.StatLevel.Click, "floatHead");
    }
}
