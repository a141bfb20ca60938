/*
 * Draws the floating icon as a LinearLayout inflated from resources, with a layout container, an
 * image and four red-dot images, and passes touches on to a TouchStrategy. A press starts an
 * endless spin, removes pending fade and edge-slide messages, and restores full opacity; a release
 * or cancel stops the spin and queues a fade. Edge slides are queued through queueHideIcon and
 * carried out by the optional EdgeAnimator. The edge value set by setEdge picks both the slide
 * direction and which red dot shows. Touches are swallowed unhandled while the animator reports a
 * slide in progress.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskDispatcher;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;

public class IconView extends LinearLayout implements IIconView {

    private View iconLayout;
    /**
     * Also returned by getAnchorView as the anchor view.
     */
    ImageView iconImage;
    private ImageView redDotRight;
    private ImageView redDotLeft;
    private ImageView redDotUp;
    private ImageView redDotDown;
    private Animation rotateAnimation;
    /**
     * setIcon compares it by reference, and the posted main-thread update reads it when it runs.
     */
    Bitmap iconBitmap;
    private TouchStrategy touchStrategy;
    /**
     * Taken from the container's declared layout params at construction, not from its measured
     * size.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Screen edge passed to the animator; 0 and 1 are the horizontal edges and 2 and 3 the
     * vertical ones. Defaults to 0.
     */
    private int edge = 0;

    @Nullable
    private EdgeAnimator animator;

    /**
     * Messages run on YsdkCore's looper 0. what 1 fades the icon; what -1 slides the IIconView in
     * obj to the edge. A press removes both, so a pending fade or slide cannot fire mid-drag.
     */
    private Handler handler = new Handler(YsdkCore.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fadeIcon();
                    break;
                case -1:
                    Object pair = msg.obj;
                    if (pair instanceof IIconView) {
                        hideIcon(((IIconView) pair));
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Used only to post bitmap updates to the main thread.
     */
    private TaskDispatcher executor = TaskDispatcher.getInstance();

    public IconView(Context context, TouchStrategy touchStrategy) {
        super(context);
        this.touchStrategy = touchStrategy;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = ((ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon")));
        redDotLeft = ((ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redl")));
        redDotRight = ((ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redr")));
        redDotUp = ((ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redu")));
        redDotDown = ((ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redd")));

        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;
        initRotateAnimation();
    }

    /**
     * Resets the alpha before sliding, so a faded icon is fully opaque as it moves; with no
     * animator set, nothing moves.
     */
    private void hideIcon(IIconView target) {
        iconImage.setAlpha(1f);
        Logger.debug("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
        if (animator != null) {
            animator.moveToEdge(edge, target);
        }
    }

    // shows the red dot on the side facing away from the edge
    private void updateRedDot() {
        // Example: edge 0 shows the right dot, 1 the left, 2 the bottom and 3 the top. Any edge
        // other than 0, 2 or 3 is handled like 1.
        ImageView visibleDot;
        if (edge != 2 && edge != 3) {
            redDotUp.setVisibility(INVISIBLE);
            if (edge == 0) {
                redDotLeft.setVisibility(INVISIBLE);
                redDotDown.setVisibility(INVISIBLE);
                visibleDot = redDotRight;
            } else {
                redDotRight.setVisibility(INVISIBLE);
                redDotDown.setVisibility(INVISIBLE);
                visibleDot = redDotLeft;
            }
        } else {
            redDotRight.setVisibility(INVISIBLE);
            redDotLeft.setVisibility(INVISIBLE);
            if (edge == 2) {
                redDotUp.setVisibility(INVISIBLE);
                visibleDot = redDotDown;
            } else {
                redDotDown.setVisibility(INVISIBLE);
                visibleDot = redDotUp;
            }
        }
        visibleDot.setVisibility(VISIBLE);
    }

    /**
     * On the main thread the bitmap is set directly; otherwise it is posted. The posted runnable
     * reads iconBitmap when it runs, so a later setIcon that lands first is the one shown.
     */
    private void updateBitmap() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
                return;
            }

            executor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    iconImage.setImageBitmap(iconBitmap);
                }
            });
        } catch (Exception e) {
            Logger.error("YSDK_ICON_VIEW", e);
        }
    }

    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            // Turns from 359 to 0 degrees about the image centre, one full turn per 800 ms,
            // repeating until stopSpin clears it.
            rotateAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            // INFINITE is inherited from Animation, so it applies to this rotation as well.
            rotateAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        }
    }

    /**
     * fillAfter keeps the image at half opacity after 300 ms until another animation replaces it,
     * for example the spin that starts on the next press.
     */
    final void fadeIcon() {
        AlphaAnimation alphaDown = new AlphaAnimation(1, .5f);
        alphaDown.setDuration(300);
        alphaDown.setFillAfter(true);
        iconImage.startAnimation(alphaDown);
    }

    @Override
    public int getEdge() {
        return edge;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        if (bitmap == null) {
            // no icon
            Logger.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }

        // Returns early when given the same instance, which avoids a redundant post or set.
        if ((iconBitmap != null) && (iconBitmap == bitmap)) {
            return;
        }

        iconBitmap = bitmap;
        updateBitmap();
    }

    @Override
    public void setEdgeAnimator(EdgeAnimator edgeAnimator) {
        animator = edgeAnimator;
    }

    @Override
    public void setRedDotShown(boolean show) {
        if (show) {
            updateRedDot();
        } else {
            redDotRight.setVisibility(INVISIBLE);
            redDotLeft.setVisibility(INVISIBLE);
            redDotUp.setVisibility(INVISIBLE);
            redDotDown.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void queueHideIcon(boolean hasAnimation, IIconView view) {
        Message msg = Message.obtain();
        msg.what = -1;
        msg.obj = view;
        if (hasAnimation) {
            handler.sendMessageDelayed(msg, 300);
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void setEdge(int edge) {
        this.edge = edge;
    }

    @Override
    public int getViewWidth() {
        return iconWidth;
    }

    @Override
    public int getViewHeight() {
        return iconHeight;
    }

    @Override
    public void stopSpin() {
        iconImage.clearAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false during a slide means neither this view nor the strategy handles the
        // event.
        if (animator != null && animator.isAnimating()) {
            // abort
            return false;
        }

        if (null != touchStrategy) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears any started layout animation before the spin begins, and removes both
                    // queued messages so no fade or slide fires during the drag.
                    stopLayoutAnimation();
                    iconImage.startAnimation(rotateAnimation);
                    handler.removeMessages(1);
                    handler.removeMessages(-1);
                    iconImage.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchFinished();
                    break;
                default:
                    break;
            }
            // The strategy gets every event, moves included, after the local handling above, and
            // it receives the container instead of this view.
            touchStrategy.handleTouch(iconLayout, event);
        }
        // The event is consumed whenever no slide is running, even when no strategy is set.
        return true;
    }

    @Override
    public void stopLayoutAnimation() {
        // Clears only an animation that has already started on the container.
        if (iconLayout.getAnimation() == null || !iconLayout.getAnimation().hasStarted()) {
            return;
        }

        iconLayout.clearAnimation();
    }

    @Override
    public void onTouchFinished() {
        // stop spinning and queue the fade
        stopSpin();
        queueFade();
    }

    @Override
    public void resetView() {
        stopLayoutAnimation();
        stopSpin();
        iconImage.setAlpha(1f);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public View getContentView() {
        // The content view is this layout itself, and the animators pass it to updateViewLayout.
        return this;
    }

    @Override
    public View getAnchorView() {
        return iconImage;
    }

    @Override
    public void queueFade() {
        // Even with zero delay the fade goes through the handler, so it runs after the current
        // message and a press can still remove it.
        handler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    public TouchStrategy getTouchStrategy() {
        return touchStrategy;
    }
}
