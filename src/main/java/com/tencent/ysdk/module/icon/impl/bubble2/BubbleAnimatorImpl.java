/*
 * Animates the floating icon's tip bubble by stepping the window's WindowManager.LayoutParams and
 * the anchor views' sizes frame by frame. showTip plays a show set only when no animation runs and
 * the content view is visible and attached. The show set is a 400 ms move-and-resize animator
 * followed by a 500 ms grow from collapsedSize to expandedWidth. hideTip plays the reverse: a
 * shrink, then a 400 ms collapse animator. The listener classes share this object's
 * package-private fields: animating gates showTip and backs isShowing, lastPosition keeps the
 * pre-show window position, and listener receives the callbacks.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.libware.log.Logger;

public class BubbleAnimatorImpl implements IconController
{
    /**
     * Window position that BubbleShowListener stores when a show set starts; applyMove
     * interpolates from its given start toward this point.
     */
    Point lastPosition = new Point();
    /**
     * Set true when a show or hide set starts and false when it ends; while true, showTip ignores
     * calls.
     */
    boolean animating = false;
    /**
     * The floating window's params, shared with the listeners; the apply methods write x, y, width
     * and height into it, and BubbleUpdateListener pushes it to the window.
     */
    WindowManager.LayoutParams layoutParams;
    IconCallback listener;
    private int edgeMargin;
    int collapsedSize;
    int expandedWidth;
    int expandedIconSize;
    int iconSize;
    int containerSize;

    /**
     * Every size is converted from dp to px once, here, so later density changes are not picked
     * up.
     */
    public BubbleAnimatorImpl(@NonNull WindowManager.LayoutParams wrappedParams)
    {
        this.layoutParams = wrappedParams;
        this.edgeMargin = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 7.0F);
        this.collapsedSize = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 52.0F);
        this.expandedWidth = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 139.0F);
        this.expandedIconSize = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 26.0F);
        this.iconSize = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 20.0F);
        this.containerSize = DimensionUtils.dip2px(YsdkCore.getInstance().getContext(), 44.0F);
    }

    /**
     * placeBubble fills point with the end position once, before the animator exists.
     * BubbleUpdateListener reads only the animated fraction, so the viewWidth-to-collapsedSize
     * values serve as a 400 ms clock.
     */
    private Animator createMoveAnimator(final IIconView target, final int edge, final int fromX, final int fromY, final int viewWidth, final int viewHeight)
    {
        Point point = new Point(fromX, fromY);
        this.placeBubble(edge, target, point, viewWidth, viewHeight, DimensionUtils.getScreenWidth(getCurrentActivity()));
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(viewWidth, this.collapsedSize);
        widthAnimator.addUpdateListener(new BubbleUpdateListener(this, target, viewWidth, viewHeight, point, edge, fromX, fromY));
        widthAnimator.addListener(new BubbleStartListener(this, target));
        widthAnimator.setDuration(400L);
        return widthAnimator;
    }

    private ValueAnimator createSizeAnimator(final IIconView target, int from, int to, final boolean isExpand)
    {
        ValueAnimator sizeAnimator = ValueAnimator.ofInt(from, to);
        sizeAnimator.addUpdateListener(new OwnerUpdateListener(this));
        sizeAnimator.addListener(new ResizeStartListener(this, isExpand, target));
        sizeAnimator.setDuration(500L);
        return sizeAnimator;
    }

    /**
     * The last argument is the screen width in px. Portrait goes to placeSideways and landscape to
     * placeVertically; any other orientation leaves point unchanged.
     */
    private void placeBubble(int edge, IIconView target, Point point, int width, int height, int screenWidth)
    {
        int orientation = DeviceUtil.getOrientation(this.getCurrentActivity());
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            this.placeSideways(edge, target, point, width, height, screenWidth);
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.placeVertically(edge, target, point, width, height, screenWidth);
        }

    }

    /**
     * Moves the window origin linearly by the animated fraction; e.g. fromX 100 toward toX 14 at
     * fraction 0.5 gives 100 + (14 − 100) × 0.5 = 57. Edge codes other than 0, 1 and 2 leave
     * layoutParams unchanged.
     */
    void applyFrame(ValueAnimator animator, int toX, int toY, int edge, int fromX, int fromY, WindowManager.LayoutParams layoutParams)
    {
        switch(edge)
        {
            case 0:
            case 1:
            case 2:
                float deltaX = (toX - fromX) * animator.getAnimatedFraction();
                float deltaY = (toY - fromY) * animator.getAnimatedFraction();
                layoutParams.x = (int)(fromX + deltaX);
                layoutParams.y = (int)(fromY + deltaY);
                break;
            default:
                break;
        }

    }

    /**
     * Same linear step as applyFrame but ends at lastPosition, so it relies on BubbleShowListener
     * having stored that point; the int cast truncates toward zero.
     */
    void applyMove(ValueAnimator animator, int fromX, int fromY, WindowManager.LayoutParams layoutParams)
    {
        float deltaX = (lastPosition.x - fromX) * animator.getAnimatedFraction();
        float deltaY = (lastPosition.y - fromY) * animator.getAnimatedFraction();
        layoutParams.x = (int)(fromX + deltaX);
        layoutParams.y = (int)(fromY + deltaY);
    }

    /**
     * Modifies the view's existing layout params, so it must have some, then reassigns them so the
     * view is laid out again.
     */
    void applyViewSize(View target, ValueAnimator animator, int fromWidth, int fromHeight, int toWidth, int toHeight)
    {
        float deltaWidth = (toWidth - fromWidth) * animator.getAnimatedFraction();
        float deltaHeight = (toHeight - fromHeight) * animator.getAnimatedFraction();
        ViewGroup.LayoutParams updateParams = target.getLayoutParams();
        updateParams.width = (int)(fromWidth + deltaWidth);
        updateParams.height = (int)(fromHeight + deltaHeight);
        Logger.debug("ShowIconBubbleAnimatorImpl", "width : " + updateParams.width + " , height : " + updateParams.height);
        target.setLayoutParams(updateParams);
    }

    /**
     * Only writes into layoutParams; the window changes once the caller passes them to
     * updateViewLayout. target is not read.
     */
    void applyWindowSize(IIconView target, ValueAnimator animator, int fromWidth, int fromHeight, int toWidth, int toHeight, WindowManager.LayoutParams layoutParams)
    {
        float deltaWidth = (toWidth - fromWidth) * animator.getAnimatedFraction();
        float deltaHeight = (toHeight - fromHeight) * animator.getAnimatedFraction();
        layoutParams.width = (int)(fromWidth + deltaWidth);
        layoutParams.height = (int)(fromHeight + deltaHeight);
    }

    private Activity getCurrentActivity()
    {
        return YsdkCore.getInstance().getActivity();
    }

    private void placeSideways(int edge, IIconView target, Point point, int width, int height, int screenWidth)
    {
        // Portrait placement. Edge 0 pins x to edgeMargin. Edge 1 pulls x left when the expanded
        // bubble would cross the right edge: screenWidth 1080, expandedWidth 280 and edgeMargin 14
        // turn x 900 into 786. Both then centre y on the starting height.
        switch(edge)
        {
            case 0:
                point.x = this.edgeMargin;
                break;
            case 1:
                if(point.x + this.expandedWidth + this.edgeMargin > screenWidth)
                {
                    point.x = screenWidth - this.edgeMargin - this.expandedWidth;
                }
                break;
            case 2:
                if(target.getTouchStrategy() == null)
                {
                    return;
                }

                // Edge 2 starts from the location the touch strategy reports, shifts down by
                // edgeMargin and returns before the y centring below.
                target.getTouchStrategy().getViewLocation(target.getContentView(), point);
                point.y += this.edgeMargin;
                if(point.x + this.expandedWidth + this.edgeMargin > screenWidth)
                {
                    point.x = screenWidth - this.edgeMargin - this.expandedWidth;
                    return;
                }

                // Centres the collapsed bubble on the starting width; e.g. width 200 and
                // collapsedSize 104 add 48.
                point.x = (int)(point.x + (width / 2.0F - this.collapsedSize / 2.0F));
                return;
            default:
                return;
        }

        point.y = (int)(point.y + (height / 2.0F - this.collapsedSize / 2.0F));
    }

    final WindowManager getWindowManager() {
        return this.getCurrentActivity().getWindowManager();
    }

    private void placeVertically(int edge, IIconView target, Point point, int width, int height, int screenWidth)
    {
        int margin;
        // Landscape placement: edge 0 follows the touch strategy location, edge 1 pins to the
        // right, and edge 2 sets y to edgeMargin and applies portrait edge 2's clamp-or-centre
        // rule to x.
        switch(edge)
        {
            case 0:
                if(target.getTouchStrategy() == null)
                {
                    return;
                }

                target.getTouchStrategy().getViewLocation(target.getContentView(), point);
                // Negative x is reset to 0 before the margin is added, so x ends at edgeMargin or
                // more.
                if(point.x < 0)
                {
                    point.x = 0;
                }

                point.x += this.edgeMargin;
                margin = (int)(point.y + (height / 2.0F - this.collapsedSize / 2.0F));
                break;
            case 1:
                point.x = screenWidth - this.edgeMargin - this.expandedWidth;
                margin = (int)(point.y + (height / 2.0F - this.collapsedSize / 2.0F));
                break;
            case 2:
                margin = this.edgeMargin;
                if(point.x + this.expandedWidth + this.edgeMargin > screenWidth)
                {
                    point.x = screenWidth - this.edgeMargin - this.expandedWidth;
                    break;
                }

                point.x = (int)(point.x + (width / 2.0F - this.collapsedSize / 2.0F));
                break;
            default:
                return;
        }

        point.y = margin;
    }

    private void playShowAnimation(IIconView target)
    {
        // The edge code comes from getEdge and must be 0, 1 or 2, or placement and applyFrame
        // leave the position unchanged.
        int edge = target.getEdge();
        // Captured before any animator runs; BubbleShowListener copies these into lastPosition as
        // the set starts.
        int fromX = this.layoutParams.x;
        int fromY = this.layoutParams.y;
        Animator moveAnimator = this.createMoveAnimator(target, edge, fromX, fromY, this.layoutParams.width, this.layoutParams.height);
        ValueAnimator resizeAnimator = this.createSizeAnimator(target, this.collapsedSize, this.expandedWidth, true);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new BubbleShowListener(this, fromX, fromY));
        // The window first resizes to collapsedSize and moves to the placed point, then the bubble
        // grows; the set's linear interpolator applies to both children.
        set.playSequentially(moveAnimator, resizeAnimator);
        set.start();
    }

    /**
     * Started with no state checks; BubbleHideListener sets and clears animating for this set.
     */
    private void playHideAnimation(IIconView target)
    {
        ValueAnimator resizeAnimator = this.createSizeAnimator(target, this.expandedWidth, this.collapsedSize, false);
        Animator moveAnimator = this.createCollapseAnimator(target);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playSequentially(resizeAnimator, moveAnimator);
        set.addListener(new BubbleHideListener(this));
        set.start();
    }

    private Animator createCollapseAnimator(final IIconView target)
    {
        // Read when the animator is built, before the resize animator that precedes it in the hide
        // set has run.
        int savedX = this.layoutParams.x;
        int savedY = this.layoutParams.y;
        ValueAnimator animator = ValueAnimator.ofInt(this.collapsedSize, target.getViewWidth());
        animator.addUpdateListener(new MoveUpdateListener(this, target, savedX, savedY));
        animator.addListener(new ResizeEndListener(this, target));
        animator.setDuration(400L);
        return animator;
    }

    @Override
    public void setCallback(IconController.IconCallback callback)
    {
        this.listener = callback;
    }

    @Override
    public void hideTip(IIconView target)
    {
        this.playHideAnimation(target);
    }

    @Override
    public void showTip(IIconView target, String content)
    {
        // All five conditions must hold or the call is ignored; the animating check drops requests
        // while either set runs.
        if(!this.animating && target != null && target.getContentView() != null && target.getContentView().getVisibility() == View.VISIBLE && target.getContentView().getParent() != null)
        {
            if(target instanceof MsgBubbleView)
            {
                ((MsgBubbleView)target).setText(content);
            }

            this.playShowAnimation(target);
        }
    }

    /**
     * True only while a show or hide set runs, not while the bubble merely stays expanded.
     */
    @Override
    public boolean isShowing() {
        return this.animating;
    }

    /**
     * Puts the anchor's parent back to containerSize and the anchor to iconSize, the sizes
     * BubbleUpdateListener animates from. The parent changes only when it is a ViewGroup.
     */
    @Override
    public void resetIconSize(IIconView target)
    {
        ViewParent parent = target.getAnchorView().getParent();
        ViewGroup.LayoutParams updateParams;
        if(parent instanceof ViewGroup)
        {
            updateParams = ((ViewGroup) parent).getLayoutParams();
            updateParams.width = this.containerSize;
            updateParams.height = this.containerSize;
        }

        updateParams = target.getAnchorView().getLayoutParams();
        updateParams.width = this.iconSize;
        updateParams.height = this.iconSize;
    }
}
