/*
 * Takes its cutout from NotchFactory's default provider and keeps the base policy with avoidance
 * off, so it only reserves cutout-sized margins at the screen edges.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.device.notch.INotch;
import com.tencent.ysdk.libware.device.notch.NotchFactory;

public class IconViewInterceptor extends AbstractIconViewInterceptor
{
    public IconViewInterceptor(@NonNull YsdkCore host) {
        super(host);
    }

    @Override
    protected INotch getInsetProvider() {
        return NotchFactory.getDefaultNotch();
    }
}
