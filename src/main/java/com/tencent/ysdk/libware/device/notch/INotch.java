package com.tencent.ysdk.libware.device.notch;

import android.app.Activity;

/**
 * Tells where a display cutout lies.
 */
public interface INotch {
    NotchInfo getNotchInfo(Activity activity);
}
