/*
 * Animation callback for the slide-out. It sets the menu's animating flag when the slide starts.
 * At the end it hides the float window, clears the flag and, when hideFloat is true, shows the
 * icon window again.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.view.animation.Animation;

import com.tencent.ysdk.module.icon.impl.IconManager;

class TabHideEndListener implements Animation.AnimationListener {
    final FloatMenuView menu;
    final boolean hideFloat;

    TabHideEndListener(FloatMenuView menu, boolean hideFloat) {

        this.menu = menu;
        this.hideFloat = hideFloat;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IconManager.getInstance().hideFloatWindow();
        menu.animating = false;
        if (hideFloat) {
            IconManager.getInstance().showIconWindow(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        menu.animating = true;
    }
}
