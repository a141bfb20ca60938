/*
 * Start hook for the show set's move animator, halting the icon's spin and layout animations
 * before the window starts changing size and position.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BubbleStartListener extends AnimatorListenerAdapter
{
    final IIconView holder;
    final BubbleAnimatorImpl outer;

    BubbleStartListener(BubbleAnimatorImpl outer, IIconView holder)
    {
        super();
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // stopSpin runs before stopLayoutAnimation.
        this.holder.stopSpin();
        this.holder.stopLayoutAnimation();
    }
}
