/*
 * Drop target for dragging the float icon off to remove it. Callers test a point against the
 * remove icon's on-screen bounds and switch the target between its normal and focused look.
 * hasFocused keeps setFocused from repeating the image and size change when the state has not
 * changed.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.libware.ui.res.ResourceUtil;

public class MoveToRemoveView extends RelativeLayout {

    private ImageView iconView;
    private TextView closeText;
    public boolean focused = false;
    private boolean hasFocused = false;
    private Rect rect = new Rect();

    public MoveToRemoveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_floatmenu_bg"), this);

        iconView = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_movetoremove_icon"));
        closeText = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_text"));
    }

    public Rect getBounds() {
        // Refills one shared Rect with the icon's visible area in screen coordinates, so a Rect
        // returned earlier changes on the next call.
        iconView.getGlobalVisibleRect(rect);
        return rect;
    }

    public void setFocused(boolean focused) {

        if (focused) {
            if (!hasFocused) {
                this.hasFocused = true;
                iconView.setImageResource(ResourceUtil.getDrawableId("com_tencent_ysdk_icon_remove_focus"));
                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                // When focused, the icon grows to 190 by 190 pixels and the close text is hidden;
                // when unfocused, it returns to 170 by 170 and the text is shown again.
                params.width = 190;
                params.height = 190;
                iconView.setLayoutParams(params);

                closeText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (hasFocused) {
                this.hasFocused = false;
                iconView.setImageResource(ResourceUtil.getDrawableId("com_tencent_ysdk_icon_remove"));
                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                params.width = 170;
                params.height = 170;
                iconView.setLayoutParams(params);

                closeText.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean containsPoint(int x, int y) {
        // x and y must be screen coordinates to match getBounds.
        return getBounds().contains(x, y);
    }
}
