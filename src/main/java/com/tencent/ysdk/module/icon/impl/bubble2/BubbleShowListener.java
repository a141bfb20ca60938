/*
 * Tracks the show set: on start it stores the pre-show window position into lastPosition, sets
 * animating and reports onShown. On end it clears animating and reports onDismiss.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BubbleShowListener extends AnimatorListenerAdapter
{
    final int savedX;
    final int savedY;
    final BubbleAnimatorImpl outer;

    BubbleShowListener(BubbleAnimatorImpl outer, int savedX, int savedY)
    {
        super();
        this.outer = outer;
        this.savedX = savedX;
        this.savedY = savedY;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.outer.animating = false;
        if(this.outer.listener != null) {
            this.outer.listener.onDismiss();
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Stored before animating becomes true, so lastPosition is already in place whenever
        // isShowing reports true.
        this.outer.lastPosition.x = this.savedX;
        this.outer.lastPosition.y = this.savedY;
        this.outer.animating = true;
        if(this.outer.listener != null) {
            this.outer.listener.onShown();
        }

    }
}
