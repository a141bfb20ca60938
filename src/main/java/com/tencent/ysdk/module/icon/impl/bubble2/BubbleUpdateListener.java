/*
 * Frame update for the show move animator, driven only by the animated fraction. It moves the
 * window from its starting size to collapsedSize and grows the anchor's parent from containerSize
 * to collapsedSize. It also grows the anchor from iconSize to expandedIconSize and steps the
 * window toward the placed point.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

class BubbleUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final IIconView holder;
    /**
     * startX and startY hold the window's starting width and height, not a position.
     */
    final int startX;
    final int startY;
    /**
     * Filled by placeBubble before the animator starts; only read here.
     */
    final Point startPoint;
    final int edge;
    final int fromX;
    final int fromY;
    final BubbleAnimatorImpl outer;

    BubbleUpdateListener(BubbleAnimatorImpl outer, IIconView holder, int startX, int startY, Point startPoint, int edge, int fromX, int fromY)
    {
        this.outer = outer;
        this.holder = holder;
        this.startX = startX;
        this.startY = startY;
        this.startPoint = startPoint;
        this.edge = edge;
        this.fromX = fromX;
        this.fromY = fromY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.outer.applyWindowSize(this.holder, animation, this.startX, this.startY, this.outer.collapsedSize, this.outer.collapsedSize, this.outer.layoutParams);
        if(this.holder.getAnchorView().getParent() instanceof View) {
            this.outer.applyViewSize((View)this.holder.getAnchorView().getParent(), animation, this.outer.containerSize, this.outer.containerSize, this.outer.collapsedSize, this.outer.collapsedSize);
        }

        this.outer.applyViewSize(this.holder.getAnchorView(), animation, this.outer.iconSize, this.outer.iconSize, this.outer.expandedIconSize, this.outer.expandedIconSize);
        this.outer.applyFrame(animation, this.startPoint.x, this.startPoint.y, this.edge, this.fromX, this.fromY, this.outer.layoutParams);
        // The window changes only here; the earlier calls just write params.
        this.outer.getWindowManager().updateViewLayout(this.holder.getContentView(), this.outer.layoutParams);
    }
}
