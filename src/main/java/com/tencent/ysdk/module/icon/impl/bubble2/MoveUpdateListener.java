/*
 * Handles each frame of a BubbleAnimatorImpl move. It asks the owner to size the anchor view, then
 * the anchor's parent when that parent is a View, and then the window. It then moves the owner's
 * shared layoutParams from the fixed start point and applies those params to the icon window.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.ValueAnimator;
import android.view.View;

class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BubbleAnimatorImpl owner;
    final IIconView icon;
    final int fromX;
    final int fromY;

    /**
     * fromX and fromY are fixed at construction as the start point for every frame.
     */
    MoveUpdateListener(BubbleAnimatorImpl owner, IIconView icon, int fromX, int fromY) {
        this.owner = owner;
        this.icon = icon;
        this.fromX = fromX;
        this.fromY = fromY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.applyViewSize(icon.getAnchorView(), animation,
                owner.expandedIconSize,
                owner.expandedIconSize,
                owner.iconSize,
                owner.iconSize);

        // getParent returns a ViewParent, which is not always a View, so the parent is sized only
        // after this check.
        if (icon.getAnchorView().getParent() instanceof View) {
            owner.applyViewSize(((View) icon.getAnchorView().getParent()), animation,
                    owner.collapsedSize,
                    owner.collapsedSize,
                    owner.containerSize,
                    owner.containerSize);
        }

        owner.applyWindowSize(
                icon,
                animation,
                owner.collapsedSize,
                owner.collapsedSize,
                owner.containerSize,
                owner.containerSize,
                owner.layoutParams);

        owner.applyMove(animation, fromX, fromY, owner.layoutParams);

        // One updateViewLayout per frame, after all the params changes above.
        owner.getWindowManager().updateViewLayout(icon.getContentView(), owner.layoutParams);
    }
}
