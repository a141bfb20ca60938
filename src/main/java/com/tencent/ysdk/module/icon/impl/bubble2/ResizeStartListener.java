/*
 * When its animation starts, it reports onMoveStart to the owner's listener. Only when built with
 * needRestoreView true does it also resize the window to expandedWidth by collapsedSize.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResizeStartListener extends AnimatorListenerAdapter {

    final BubbleAnimatorImpl owner;
    final boolean restore;
    final IIconView icon;

    ResizeStartListener(BubbleAnimatorImpl owner, boolean needRestoreView, IIconView icon) {
        this.owner = owner;
        restore = needRestoreView;
        this.icon = icon;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The listener is told before any resize, so it runs while the window still has its
        // earlier size.
        if (owner.listener != null) {
            owner.listener.onMoveStart();
        }

        // restore window size
        if (restore) {
            owner.layoutParams.width = owner.expandedWidth;
            owner.layoutParams.height = owner.collapsedSize;

            owner.getWindowManager().updateViewLayout(icon.getContentView(), owner.layoutParams);
        }
    }
}
