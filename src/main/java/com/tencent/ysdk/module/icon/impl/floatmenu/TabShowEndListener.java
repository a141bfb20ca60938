/*
 * Animation callback for the slide-in. When the slide ends and the menu has tabs, it clicks the
 * first tab once if loadItems armed needAutoClick. It then clears the flag, so later slide-ins do
 * not click again.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.view.animation.Animation;

class TabShowEndListener implements Animation.AnimationListener {
    final FloatMenuView menu;

    TabShowEndListener(FloatMenuView menu) {

        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (menu.itemContainer.getChildCount() > 0) {
            if (menu.needAutoClick) {
                menu.itemContainer.getChildAt(0).performClick();
                menu.needAutoClick = false;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
