/*
 * Builds one row of the floating menu: a RelativeLayout inflated from a resource layout that holds
 * an icon, a text label and a red-dot image. The red dot can be switched on and off. The child
 * views are protected, so subclasses and the package can fill them.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.libware.ui.res.ResourceUtil;

/**
 * 功能、一行
 */

public class IconItemView extends RelativeLayout {

    protected ImageView iconView;
    protected TextView wordView;
    protected ImageView redDotView;

    public IconItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_item_view"), this);
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_item_icon"));
        wordView = (TextView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_item_word"));
        redDotView = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_item_red"));
    }

    /**
     * INVISIBLE keeps the dot's space, so hiding it does not shift the rest of the row.
     */
    public void setRedDotVisible(boolean show) {
        redDotView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

}
