/*
 * Turns raw touch events on the icon into TouchListener calls: a press, drag positions, then a
 * click or a release carrying the nearest screen side, or a cancel. A down opens a tap window as
 * long as the system tap timeout and starts a one-second throttle. Both are closed by TouchHandler
 * messages on the main thread, which write the package-private flags directly. Moving more than 12
 * pixels from the down point while the window is still open closes both early and turns the
 * gesture into a drag. Positions are raw screen pixels minus the status bar height, passed through
 * the notch interceptors before reaching the listener.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.module.icon.impl.interceptor.IconInterceptor;

import java.util.ArrayList;
import java.util.List;

public class IconTouchStrategy implements TouchStrategy {

    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Checked in insertion order; the first interceptor whose adjustLocation returns true decides
     * the position and supplies edgeRect.
     */
    private List<IconInterceptor> notchStrategies = new ArrayList<>();
    private Point tempPoint = new Point();
    /**
     * Bounds from the last interceptor that adjusted a point; starts empty and stays unchanged
     * when no interceptor matches or notch support is off.
     */
    private Rect edgeRect = new Rect();

    /**
     * Static, so setNotchSupported on any instance switches notch handling for every instance;
     * false until set.
     */
    private static boolean notchSupported;

    private Handler timerHandler = new TouchHandler(this, Looper.getMainLooper());

    private float downX;
    private float downY;

    private float currentX;
    private float currentY;
    private float touchOffsetX;
    private float touchOffsetY;

    // 按下后 tapTimeout 内为 true，此时松开视为单击
    boolean tapWindowOpen;
    // 单位时间内不能点击太多次数
    boolean throttled;
    // 本次按下是否已触发单击
    private boolean clicked;

    private Context context;

    private TouchListener listener;

    public IconTouchStrategy(Context context, TouchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onTouchDown(MotionEvent ev) {
        tapWindowOpen = true;
        clicked = false;
        throttled = true;

        // 按下到松开的时间小于 tapTimeout 时认为是单击事件
        timerHandler.sendEmptyMessageDelayed(TouchHandler.MSG_WHAT_TAP, tapTimeout);

        // 在 1000 ms 内不能超过多次点击
        timerHandler.sendEmptyMessageDelayed(TouchHandler.MSG_WHAT_THROTTLE_STOP, 1000);
        if (listener != null) {
            listener.onPress();
        }

        touchOffsetX = ev.getX();
        touchOffsetY = ev.getY();
        downX = ev.getRawX();
        // Both downY and currentY drop the status bar height, so the slop test compares like with
        // like.
        downY = ev.getRawY() - getStatusBarHeight();
    }

    private void onDragMove(View view) {
        if (tapWindowOpen) {
            tapWindowOpen = false;
            throttled = false;
            timerHandler.removeMessages(TouchHandler.MSG_WHAT_TAP);
            timerHandler.removeMessages(TouchHandler.MSG_WHAT_THROTTLE_STOP);
        }
        if (listener != null) {
            // Example: currentX 500, currentY 800 with an offset of 20,30 puts the view corner at
            // 480,770 before clamping.
            int x = (int) (currentX - touchOffsetX);
            int y = (int) (currentY - touchOffsetY);

            tempPoint.x = x;
            tempPoint.y = y;

            clampToNotchNoSnap(view, tempPoint);

            listener.onMoved(tempPoint.x, tempPoint.y);

        }
    }

    private void applyNotch(View view, Point point, boolean snap) {

        if (!notchSupported) {
            Logger.info("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }

        for (IconInterceptor notchInterceptor : notchStrategies) {
            if (notchInterceptor.adjustLocation(view, point, snap)) {
                edgeRect = notchInterceptor.getBounds();
                break;
            }

        }
    }

    // 计算松手时离得最近的屏幕边缘
    private int computeEdge() {
        int edge;
        int screenWidth = DimensionUtils.getScreenWidth(context);
        int screenHeight = DimensionUtils.getScreenHeight(context);

        // The left or right half is chosen by the view's left edge, while the distances below use
        // the touch point itself.
        float x = currentX - touchOffsetX;
        float width = screenWidth;
        float height = screenHeight;

        // Codes come from the distances compared: 0 left, 1 right, 2 top, 3 bottom, with ties
        // going to the left or right side. Example on a 1080x1920 screen, touch at 1000,300,
        // offset 20: x 980 is past 540, 300 is in the upper half, and 80 ≤ 300 gives 1.
        if (x > width / 2.0f) {
            if (currentY <= height - currentY) {
                edge = width - currentX <= currentY ? 1 : 2;
            } else {
                edge = width - currentX <= height - currentY ? 1 : 3;
            }
        } else if (currentY <= height - currentY) {
            edge = currentX <= currentY ? 0 : 2;
        } else {
            edge = currentX <= height - currentY ? 0 : 3;
        }

        return edge;
    }

    /**
     * An up event inside the tap window calls onClick once and skips onTouchUp. Once the
     * window has closed, the release goes through onTouchUp.
     */
    private boolean onTapUp(View view) {
        if (tapWindowOpen) {
            // A second up in the same window returns true without calling onClick again.
            if (clicked) {
                return true;
            }
            clicked = true;
            timerHandler.removeMessages(TouchHandler.MSG_WHAT_TAP);
            if (listener != null) {
                listener.onClick(view);
            }
            return true;
        }
        return false;
    }

    private void onTouchUp(View view) {
        int edge = computeEdge();

        Logger.info("IconViewCommonTouchStrategy", "edge : " + edge);

        if (listener != null) {
            // The release passes the touch point itself, clamped without snapping, together with
            // the edge code.
            tempPoint.x = (int) currentX;
            tempPoint.y = (int) currentY;
            clampToNotchNoSnap(view, tempPoint);
            Logger.info("IconViewCommonTouchStrategy", "x : " + tempPoint.x + " , y : " + tempPoint.y);
            listener.onRelease(tempPoint.x, tempPoint.y, edge);
        }
    }

    private boolean isMoveBeyondSlop() {
        // Fixed 12-pixel threshold on either axis, not scaled by density.
        return Math.abs(currentX - downX) > 12.0f
                || Math.abs(currentY - downY) > 12.0f;
    }

    @Override
    public Rect getEdgeRect() {
        return edgeRect;
    }

    @Override
    public void clampToNotch(View view, Point position) {
        applyNotch(view, position, true);
    }

    private int getStatusBarHeight() {
        return DimensionUtils.getStatusBarHeight(YsdkCore.getInstance().getActivity());
    }

    @Override
    public void handleTouch(View v, MotionEvent event) {
        currentX = event.getRawX();
        currentY = event.getRawY() - getStatusBarHeight();

        // getAction is not masked, so secondary-pointer events match no case and are ignored.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // A down within a second of the last accepted down is dropped unless a drag
                // cleared the throttle; currentX and currentY are still updated above.
                if (throttled) {
                    Logger.info("IconViewCommonTouchStrategy", "isThrottle");
                    return;
                }

                onTouchDown(event);

                break;

            case MotionEvent.ACTION_MOVE:

                if (isMoveBeyondSlop()) {
                    onDragMove(v);
                }
                break;

            case MotionEvent.ACTION_UP:

                if (onTapUp(v)) {
                    return;
                }
                onTouchUp(v);

                break;
            // Cancel only notifies the listener; pending timers and flags are left as they are.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }


    public void addNotchStrategy(IconInterceptor interceptor) {
        notchStrategies.add(interceptor);
    }

    @Override
    public void setNotchSupported(boolean notchSupported) {
        this.notchSupported = notchSupported;
    }

    @Override
    public void getViewLocation(View view, Point location) {
        // The view must be added through a WindowManager with WindowManager.LayoutParams,
        // otherwise the cast throws.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        location.x = params.x;
        location.y = params.y;
    }

    @Override
    public void clampToNotchNoSnap(View view, Point tempPoint) {
        applyNotch(view, tempPoint, false);
    }

}
