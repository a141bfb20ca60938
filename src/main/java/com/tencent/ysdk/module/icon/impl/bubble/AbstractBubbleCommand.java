/*
 * Wraps a bubble-display task as an icon event. onEvent first asks shouldSkip, then calls
 * showBubble, and any exception from either is logged rather than passed back to the caller.
 */
package com.tencent.ysdk.module.icon.impl.bubble;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.IconListener;

/**
 * 气泡展示任务命令抽象类
 */
abstract class AbstractBubbleCommand implements IconListener {
    /**
     * 最终 show 方法,用于包装实际 show 任务,你只需要实现 showBubble 即可
     */
    @Override
    public final void onEvent() {
        try {
            if (shouldSkip()) {
                return;
            }

            showBubble();
        } catch (Exception e) {
            Logger.error("AbstractBubbleCommand", e);
        }
    }

    /**
     * 子类实现气泡展示逻辑
     */
    protected abstract void showBubble();

    /**
     * 是否应该跳过执行当前命令
     */
    protected boolean shouldSkip() {
        // By default a command is never skipped, so showBubble runs unless a subclass overrides
        // this.
        return false;
    }
}
