/*
 * Contract for adjusting an icon view's location in place and exposing the bounds rectangle.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface IconInterceptor
{
    public boolean adjustLocation(View target, Point location, boolean isDrag);

    public Rect getBounds();
}
