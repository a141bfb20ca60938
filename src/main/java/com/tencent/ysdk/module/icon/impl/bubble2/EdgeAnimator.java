/*
 * Contract for sliding an icon window to a numbered screen edge and back.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.view.View;

public interface EdgeAnimator {

    void moveToEdge(final int edge, IIconView icon);

    void clearAnimator(final View view);

    boolean isAnimating();

}
