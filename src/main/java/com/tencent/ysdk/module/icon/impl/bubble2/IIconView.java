package com.tencent.ysdk.module.icon.impl.bubble2;

import android.graphics.Bitmap;
import android.view.View;

/**
 * MsgBubbleView implements this by passing most calls to a wrapped IIconView. Its getState returns
 * 0 to 3.
 */
public interface IIconView {
    int getIconWidth();

    void setIcon(Bitmap bitmap);

    void setNotchStrategy(EdgeAnimator notchStrategy);

    void setSnapEnabled(boolean snapEnabled);

    void setPairedView(boolean pairedEnabled, IIconView pairedView);

    void setIconAlpha(int alpha);

    int getMaxWidth();

    int getBubbleWidth();

    void refreshIcon();

    void hideIcon();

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

    void updateLayout();

    TouchStrategy getTouchStrategy();

    int getState();
}
