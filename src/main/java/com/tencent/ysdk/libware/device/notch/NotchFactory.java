/*
 * Builds two INotch providers from the DisplayCutout in the activity window's root insets. Both
 * give a NotchInfo with an empty Rect, which means no notch, when the insets or the cutout are
 * missing. The insets exist only once the decor view is attached to a window, so an earlier call
 * reports no notch.
 */
package com.tencent.ysdk.libware.device.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.List;

/**
 * Cutout providers from the window's insets: the default one gives the first cutout rectangle,
 * the safe-area one the band of the safe insets along the cutout's edge.
 */
public class NotchFactory {
    private static DisplayCutout getCutout(Activity activity) {
        // getRootWindowInsets is null while the decor view is not attached.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static INotch getDefaultNotch() {
        return new INotch() {
            @Override
            public NotchInfo getNotchInfo(Activity activity) {
                DisplayCutout cutout = getCutout(activity);
                List<Rect> rects = cutout == null ? null : cutout.getBoundingRects();
                // When there are several cutouts, only the first bounding rect counts. It is
                // copied into a new Rect so callers can change it freely.
                return new NotchInfo(rects == null || rects.isEmpty() ? new Rect() : new Rect(rects.get(0)));
            }
        };
    }

    public static INotch getSafeAreaNotch() {
        return new INotch() {
            @Override
            public NotchInfo getNotchInfo(Activity activity) {
                DisplayCutout cutout = getCutout(activity);
                Rect rect = new Rect();
                if (cutout != null) {
                    // The size of the decor view, which stays 0 until it has been laid out.
                    int width = activity.getWindow().getDecorView().getWidth();
                    int height = activity.getWindow().getDecorView().getHeight();
                    // The left inset is checked before the top inset. For example, a left inset of
                    // 80 in a 2340×1080 window gives Rect(0,0,80,1080). Right and bottom insets
                    // are not checked and give an empty rect.
                    if (cutout.getSafeInsetLeft() > 0) {
                        rect.set(0, 0, cutout.getSafeInsetLeft(), height);
                    } else if (cutout.getSafeInsetTop() > 0) {
                        rect.set(0, 0, width, cutout.getSafeInsetTop());
                    }
                }
                return new NotchInfo(rect);
            }
        };
    }
}
