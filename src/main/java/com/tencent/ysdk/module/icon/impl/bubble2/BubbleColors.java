/*
 * Colour constants for the message bubble: a 90% white fill, which both bubble paints end up
 * using, a 15% black shadow, and 85% black text.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class BubbleColors {

    // alpha 90%, #ffffff
    @ColorInt
    public static final int FILL_COLOR = Color.parseColor("#e6ffffff");

    // alpha 15%, #000000
    @ColorInt
    public static final int SHADOW_COLOR = Color.parseColor("#26000000");

    // alpha 85%, #000000
    @ColorInt
    public static final int TEXT_COLOR = Color.parseColor("#d9000000");

}
