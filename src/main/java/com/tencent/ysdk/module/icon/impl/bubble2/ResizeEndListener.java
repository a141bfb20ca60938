/*
 * When its animation starts, it sets the owner's shared window params to expandedWidth by
 * collapsedSize, applies them to the icon window, and tells the owner's listener the move has
 * ended.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResizeEndListener extends AnimatorListenerAdapter {

    final BubbleAnimatorImpl owner;
    final IIconView icon;

    ResizeEndListener(BubbleAnimatorImpl owner, IIconView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.layoutParams.width = owner.expandedWidth;
        owner.layoutParams.height = owner.collapsedSize;

        owner.getWindowManager().updateViewLayout(icon.getContentView(), owner.layoutParams);

        if (owner.listener != null) {
            owner.listener.onMoveEnd();
        }
    }
}
