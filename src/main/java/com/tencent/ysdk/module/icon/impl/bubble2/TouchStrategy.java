/*
 * Contract for turning touches on the icon into TouchListener calls and fitting positions around
 * notches. IconTouchStrategy calls onPress on down and onMoved during a drag. It then calls
 * onClick, or onRelease with an edge code from 0 to 3, or onCancel.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public interface TouchStrategy {

    Rect getEdgeRect();

    void clampToNotch(View bubble, Point tempPoint);

    void handleTouch(View bubble, MotionEvent event);

    void setNotchSupported(boolean notchSupported);

    void clampToNotchNoSnap(View bubble, Point tempPoint);

    /**
     * Fills location with the view's window position, which may lie past the screen edge.
     */
    void getViewLocation(View view, Point location);

    interface TouchListener {
        void onPress();

        void onClick(View v);

        void onMoved(int x, int y);

        void onRelease(int x, int y, int edge);

        void onCancel();

    }

}
