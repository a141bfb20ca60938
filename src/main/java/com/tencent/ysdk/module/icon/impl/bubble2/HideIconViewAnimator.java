/*
 * Slides the floating icon's window half off a screen edge by changing the x or y of one shared
 * WindowManager.LayoutParams over 300 ms, and can snap it back. moveToEdge computes the offset and
 * returns early if the window already sits at origin plus that offset. Otherwise it runs a
 * ValueAnimator whose updates go through applyAnimatedPosition, and the start listener stores the
 * position before the slide in origin. The animating flag blocks a second slide and clearAnimator
 * while a slide runs, and IconView reads it through isAnimating to drop touches.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

public class HideIconViewAnimator implements EdgeAnimator {

    /**
     * This object is changed in place and passed to updateViewLayout, so any other holder of the
     * same params sees the changes.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Position before the most recent slide, set in onAnimationStart; it stays (0,0) until the
     * first slide starts.
     */
    Point origin = new Point();
    /**
     * True from the start of moveToEdge until the animator ends, or until the early-return path
     * resets it.
     */
    boolean animating = false;

    public HideIconViewAnimator(@NonNull WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    // edges 0 and 1 move horizontally, edges 2 and 3 vertically; half of the view is pushed off screen
    private float computeOffset(int edge, int width, int height) {
        float result;
        switch (edge) {
            case 0:
                result = -width;
                break;
            case 1:
                result = width;
                break;
            case 2:
                result = -height;
                break;
            case 3:
                result = height;
                break;
            default:
                result = -width;
        }

        // Example: a view 100 wide gives -50 for edge 0 and +50 for edge 1; a view 80 high gives
        // -40 for edge 2.
        return result * 0.5f;
    }

    /**
     * Adds the current animated offset to the start coordinate on one axis only and keeps the
     * other axis at its start value. Example: startX 200 on edge 0 with a view 100 wide ends at x
     * 150.
     */
    final void applyAnimatedPosition(final int startX, final int startY,
                                     final int edge,
                                     final IIconView icon,
                                     final ValueAnimator animator) {
        // A value that is not a Float is logged and skipped, so that frame leaves the window where
        // it was.
        Object offset = animator.getAnimatedValue();
        if (!(offset instanceof Float)) {
            Logger.debug("HideIconViewAnimator", "animator update val error");
            return;
        }

        int newX = startX, newY = startY;
        // Edges outside 0 to 3 change neither coordinate here.
        switch (edge) {
            case 0:
            case 1:
                newX = (int) (startX + (Float) offset);
                break;
            case 2:
            case 3:
                newY = (int) (startY + (Float) offset);
                break;
        }

        layoutParams.x = newX;
        layoutParams.y = newY;
        // Both coordinates are written back on every frame, so the window follows the animator.
        getWindowManager().updateViewLayout(icon.getContentView(), layoutParams);

    }

    /**
     * Fetched from the current activity on every call instead of being cached.
     */
    private WindowManager getWindowManager() {
        return YsdkCore.getInstance().getActivity().getWindowManager();
    }

    /**
     * Does nothing while a slide is running or when icon is null. The offset uses the view's
     * measured size, so an unmeasured view of size 0 gives an offset of 0.
     */
    @Override
    public void moveToEdge(final int edge, final IIconView icon) {
        if (animating) {
            return;
        }

        if (icon == null) {
            return;
        }

        // The flag is set before any other work, so a call made during this one returns at the
        // first check.
        animating = true;

        // icon view w,h
        int viewW = icon.getContentView().getMeasuredWidth();
        int viewH = icon.getContentView().getMeasuredHeight();

        final float offset = computeOffset(edge, viewW, viewH);
        // The window already stands where a slide from origin to this edge leaves it. No end
        // callback will arrive on this path, so the flag is reset here. Otherwise every later
        // moveToEdge would be ignored.
        boolean vertical = edge == 2 || edge == 3;
        if (layoutParams.x == (vertical ? origin.x : (int) (origin.x + offset))
                && layoutParams.y == (vertical ? (int) (origin.y + offset) : origin.y)) {
            animating = false;
            Logger.debug("HideIconViewAnimator", "don't need to move to edge");
            return;
        }

        // start
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;

        ValueAnimator animator = ValueAnimator.ofFloat(offset);

        // allow the window to be laid out past the screen edge
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    applyAnimatedPosition(startX, startY, edge, icon, animation);
                } catch (Exception e) {
                    Logger.error("HideIconViewAnimator", e);
                }
            }
        });
        // The end callback clears the flag that blocks further slides and touches. The start
        // callback records the pre-slide position that clearAnimator restores.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                origin.x = layoutParams.x;
                origin.y = layoutParams.y;
            }
        });
        // Each slide lasts 300 ms.
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void clearAnimator(View view) {
        Logger.debug("HideIconViewAnimator", "clearAnimator");
        try {
            if (animating) {
                return;
            }

            layoutParams.x = origin.x;
            layoutParams.y = origin.y;
            getWindowManager().updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            Logger.error("HideIconViewAnimator", e);
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }
}
