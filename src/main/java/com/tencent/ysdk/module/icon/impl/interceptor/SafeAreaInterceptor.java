/*
 * Takes its cutout from NotchFactory's safe-area provider and turns avoidance on, so outside of
 * dragging the icon is moved clear of the cutout itself.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.device.notch.INotch;
import com.tencent.ysdk.libware.device.notch.NotchFactory;

public class SafeAreaInterceptor extends AbstractIconViewInterceptor
{
    public SafeAreaInterceptor(@NonNull YsdkCore host) {
        super(host);
    }

    @Override
    protected INotch getInsetProvider() {
        return NotchFactory.getSafeAreaNotch();
    }

    @Override
    protected boolean shouldAvoidNotch() {
        return true;
    }
}
