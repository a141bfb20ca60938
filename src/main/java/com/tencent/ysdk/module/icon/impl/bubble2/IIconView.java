package com.tencent.ysdk.module.icon.impl.bubble2;

import android.graphics.Bitmap;
import android.view.View;

/**
 * MsgBubbleView implements this by passing most calls to a wrapped IIconView. Its getState returns
 * 0 to 3.
 */
public interface IIconView {
    int getEdge();

    void setIcon(Bitmap bitmap);

    void setEdgeAnimator(EdgeAnimator edgeAnimator);

    void setRedDotShown(boolean shown);

    void queueHideIcon(boolean delayed, IIconView target);

    void setEdge(int edge);

    int getViewWidth();

    int getViewHeight();

    void stopSpin();

    void stopLayoutAnimation();

    /**
     * The finger is up: stop the spin and queue the fade.
     */
    void onTouchFinished();

    /**
     * Puts the icon back as it was before a touch: no running animation, full opacity.
     */
    void resetView();

    View getContentView();

    View getAnchorView();

    void queueFade();

    TouchStrategy getTouchStrategy();

    int getState();
}
