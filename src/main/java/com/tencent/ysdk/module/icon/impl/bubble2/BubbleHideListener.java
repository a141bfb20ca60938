/*
 * Tracks the hide set: on start it sets animating and reports onMoveStart, and on end it clears
 * the flag and reports onHide. Callbacks are skipped when no listener is set.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BubbleHideListener extends AnimatorListenerAdapter
{
    final BubbleAnimatorImpl outer;

    BubbleHideListener(BubbleAnimatorImpl outer)
    {
        super();
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.outer.animating = false;
        if(this.outer.listener != null) {
            this.outer.listener.onHide();
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.outer.animating = true;
        if(this.outer.listener != null) {
            this.outer.listener.onMoveStart();
        }

    }
}
