/*
 * Adjusts an icon view's proposed location in place so it stays on screen and, when a subclass
 * opts in, clear of the display cutout. adjustLocation fetches the cutout from the subclass's
 * provider. In landscape it clamps x and in portrait it clamps y, and then it returns true. Each
 * clamp also rewrites the shared bounds rectangle, reserving the cutout's width or height. Without
 * avoidance, or while dragging, location is kept a cutout's width from both sides in landscape, or
 * a cutout's height from the top in portrait.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.device.notch.INotch;
import com.tencent.ysdk.libware.device.notch.NotchInfo;
import com.tencent.ysdk.libware.display.DimensionUtils;
import com.tencent.ysdk.libware.log.Logger;

public abstract class AbstractIconViewInterceptor implements IconInterceptor
{
    private YsdkCore host;
    /**
     * The same object is returned by every getBounds call, so callers see later rewrites.
     */
    private Rect bounds;

    private void clampToBounds(int screenWidth, int screenHeight, Rect cutout, View target, Point location, boolean isDrag)
    {
        // Without avoidance, x stays in [hitWidth, screenWidth − hitWidth − view width]; e.g.
        // screen 2340, cutout 80 wide and view 100 map x 30 to 80 and x 2200 to 2160.
        int hitWidth = cutout.right - cutout.left;
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = screenWidth - hitWidth;
        this.bounds.bottom = screenHeight;
        if(this.shouldAvoidNotch() && !isDrag) {
            // A cutout at left 0 lies on the left edge: a vertically overlapping view is pushed
            // right past it, and in every case x is capped so the view's right edge stays on
            // screen.
            if(cutout.left == 0) {
                if(this.overlapsVertically(location, cutout, target)) {
                    if(location.x < hitWidth) {
                        location.x = hitWidth;
                        return;
                    }

                    if(location.x <= screenWidth - target.getWidth()) {
                        return;
                    }
                } else if(location.x <= screenWidth - target.getWidth()) {
                    return;
                }

                location.x = screenWidth - target.getWidth();
            } else if(this.overlapsVertically(location, cutout, target)) {
                if(location.x > cutout.left - target.getWidth()) {
                    location.x = cutout.left - target.getWidth();
                    return;
                } else if(location.x > target.getWidth()) {
                    return;
                }

                location.x = target.getWidth();
            } else {
                if(location.x > target.getWidth()) {
                    return;
                }

                location.x = target.getWidth();
            }
        } else if(location.x <= hitWidth) {
            location.x = hitWidth;
        } else if(location.x > screenWidth - hitWidth - target.getWidth()) {
            location.x = screenWidth - hitWidth - target.getWidth();
        }

    }

    /**
     * Orientations other than landscape and portrait change nothing, yet adjustLocation still
     * returns true.
     */
    private void applyInterceptor(View target, int orient, NotchInfo notch, Point location, boolean isDrag)
    {
        Rect cutout = notch.getRect();
        int screenWidth = DimensionUtils.getScreenWidth(this.host.getActivity());
        int screenHeight = DimensionUtils.getScreenHeight(this.host.getActivity());
        if(orient == Configuration.ORIENTATION_LANDSCAPE) {
            this.clampToBounds(screenWidth, screenHeight, cutout, target, location, isDrag);
        } else if(orient == Configuration.ORIENTATION_PORTRAIT) {
            this.clampVertical(screenWidth, screenHeight, cutout, target, location, isDrag);
        }

    }

    /**
     * True when the view's span [y, y + height) meets the cutout's rows; e.g. cutout rows 0 to 80
     * and height 100 overlap for y from −99 to 79.
     */
    private boolean overlapsVertically(Point location, Rect cutout, View target)
    {
        return location.y > cutout.top - target.getHeight() && location.y < cutout.bottom;
    }

    private void clampVertical(int screenWidth, int screenHeight, Rect cutout, View target, Point location, boolean isDrag)
    {
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = screenWidth;
        int hitHeight = cutout.bottom - cutout.top;
        this.bounds.bottom = screenHeight - hitHeight;
        // With avoidance on, a view clear of the cutout horizontally only gets the bottom cap; any
        // other case goes through clampTop.
        if(this.shouldAvoidNotch() && !isDrag) {
            if(this.overlapsHorizontally(location, cutout, target)) {
                this.clampTop(screenHeight, target, location, hitHeight);
            } else if(location.y > screenHeight - target.getHeight()) {
                location.y = screenHeight - target.getHeight();
            }
        } else {
            this.clampTop(screenHeight, target, location, hitHeight);
        }

    }

    /**
     * Keeps y in [hitHeight, screenHeight − view height]; e.g. screen 1920, cutout 80 tall and
     * view 100 map y 10 to 80 and y 1900 to 1820.
     */
    private void clampTop(int screenHeight, View target, Point location, int hitHeight)
    {
        if(location.y <= hitHeight) {
            location.y = hitHeight;
        } else if(location.y > screenHeight - target.getHeight()) {
            location.y = screenHeight - target.getHeight();
        }

    }

    private boolean overlapsHorizontally(Point location, Rect cutout, View target)
    {
        // Uses the measured width, whereas overlapsVertically uses the laid-out height.
        return location.x > cutout.left - target.getMeasuredWidth() && location.x < cutout.right;
    }

    public AbstractIconViewInterceptor(@NonNull YsdkCore host)
    {
        this.bounds = new Rect();
        this.host = host;
    }

    protected abstract INotch getInsetProvider();

    @Override
    public boolean adjustLocation(View target, Point location, boolean isDrag)
    {
        // Returns false with location untouched when there is no provider, no cutout, or a null
        // target or location; the cutout lookup happens before the null checks.
        INotch notch = this.getInsetProvider();
        if(notch == null) {
            Logger.debug("AbstractIconViewInterceptor", "iNotch null");
            return false;
        } else {
            NotchInfo region = notch.getNotchInfo(this.host.getActivity());
            if(!region.hasNotch()) {
                return false;
            } else if(target == null) {
                Logger.debug("AbstractIconViewInterceptor", "target null");
                return false;
            } else if(location == null) {
                Logger.debug("AbstractIconViewInterceptor", "location null");
                return false;
            } else {
                int orient = DeviceUtil.getOrientation(this.host.getActivity());
                this.applyInterceptor(target, orient, region, location, isDrag);
                return true;
            }
        }
    }

    @Override
    public Rect getBounds()
    {
        return this.bounds;
    }

    /**
     * Base policy: avoidance off.
     */
    protected boolean shouldAvoidNotch()
    {
        return false;
    }
}
