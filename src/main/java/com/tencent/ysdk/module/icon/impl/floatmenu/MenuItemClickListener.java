/*
 * Handles a tab click. It closes the timing of the previous tab, clears this tab's red dot and
 * records that in RedPointMgr, and opens the tab's link in the H5 page with uniq_id appended. It
 * then marks the tab selected and reports a click statistic.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import android.text.TextUtils;
import android.view.View;

import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.RedPointMgr;
import com.tencent.ysdk.module.icon.impl.StatReporter;
import com.tencent.ysdk.module.stat.StatConstants;

import java.util.HashMap;
import java.util.UUID;

class MenuItemClickListener implements View.OnClickListener {
    final FloatMenuView menu;
    final MenuItem item;
    final IconItemView itemView;
    final int index;

    MenuItemClickListener(
            FloatMenuView menu,
            MenuItem item,
            IconItemView itemView,
            int index) {

        this.menu = menu;
        this.item = item;
        this.itemView = itemView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Timing restarts only when a different tab is clicked; clicking the current tab again
        // keeps its original start time.
        if (!menu.currentIconName.equals(item.getTitle())) {
            menu.reportTabDuration();
            menu.currentIconName = item.getTitle();
            menu.showStartTime = System.currentTimeMillis();
        }
        item.setNew(false);
        itemView.setRedDotVisible(false);
        RedPointMgr.updateRedPointState(item.getId(), item.getLastTs());

        String jumpUrl = item.getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            // Only a non-empty link is trimmed; a null or empty link goes to appendParams
            // unchanged.
            jumpUrl = jumpUrl.trim();
        }

        //默认添加唯一ID
        jumpUrl = UrlUtil.appendParams(jumpUrl, "uniq_id=" + item.getUniqId());

        menu.currentH5Url = jumpUrl;
        IconManager.getInstance().loadUrlInH5(jumpUrl);
        menu.selectedIndex = index;
        // Redraws every visible tab, so only this one shows its click picture.
        menu.updateItemStates(itemView);

        StatReporter.StatParams params = new StatReporter.StatParams();
        params.setEventId("YSDK_Icon_ITEM_ONCLICK");
        params.setCode(0);
        params.setEventName("click");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("iconName", item.getTitle());
        paramMap.put("loadH5", String.valueOf(jumpUrl));
        params.setParams(paramMap);
        params.setPolicy(StatConstants.StatWindowType.FloatWindow);
        params.setTag(String.valueOf(index));
        // Each click report gets a new random 32-character hex label, which is the UUID without
        // its dashes.
        params.setLabel(UUID.randomUUID().toString().replace("-", ""));
        params.setCategory(StatConstants.StatLevel.Click);
        params.setExtra("floatTab");
        StatReporter.report(params);

    }
}
