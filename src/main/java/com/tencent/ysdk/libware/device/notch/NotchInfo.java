package com.tencent.ysdk.libware.device.notch;

import android.graphics.Rect;

/**
 * A display cutout: its rectangle in screen pixels; an empty one means no cutout.
 */
public class NotchInfo {
    private final Rect rect;

    public NotchInfo(Rect rect) {
        this.rect = rect;
    }

    public boolean hasNotch() {
        return !rect.isEmpty();
    }

    public Rect getRect() {
        return rect;
    }
}
