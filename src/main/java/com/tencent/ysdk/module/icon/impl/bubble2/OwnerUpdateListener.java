package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.ValueAnimator;

/**
 * Passes each animated value to the owner's listener as a width. The animator must produce Integer
 * values, or the cast throws.
 */
class OwnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BubbleAnimatorImpl owner;

    OwnerUpdateListener(BubbleAnimatorImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        Object width = animation.getAnimatedValue();
        // width changed
        if (owner.listener != null) {
            owner.listener.onWidthChanged(((int) width));
        }
    }
}
