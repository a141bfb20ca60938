/*
 * Builds the icon's touch strategy from the app context and the listener, adding
 * SafeAreaInterceptor before IconViewInterceptor. The order matters because a point is adjusted
 * only by the first interceptor that accepts it, and that interceptor's bounds become the edge
 * rect.
 */
package com.tencent.ysdk.module.icon.impl.bubble2;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.module.icon.impl.interceptor.IconInterceptor;
import com.tencent.ysdk.module.icon.impl.interceptor.IconViewInterceptor;
import com.tencent.ysdk.module.icon.impl.interceptor.SafeAreaInterceptor;

public class TouchStrategyFactory {

    public static TouchStrategy createTouchStrategy(YsdkCore instance, TouchStrategy.TouchListener listener) {
        // 移动
        IconTouchStrategy iconTouchStrategy = new IconTouchStrategy(instance.getContext(), listener);

        // 缺口屏
        IconInterceptor safeAreaInterceptor = new SafeAreaInterceptor(instance);

        IconInterceptor notchInterceptor = new IconViewInterceptor(instance);

        iconTouchStrategy.addNotchStrategy(safeAreaInterceptor);
        iconTouchStrategy.addNotchStrategy(notchInterceptor);

        return iconTouchStrategy;
    }
}
