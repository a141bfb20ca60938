/*
 * Reads the icon endpoint's JSON into public fields. A failed answer keeps the defaults: empty
 * strings, false, 0 and no items.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.icon.impl.floatmenu.MenuItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating icon's answer: title, whether the icon may show (show_red_point), the icon image
 * URL (icon_url) and the menu items.
 */
public class IconResponse extends BaseResponse {
    public String title = "";
    public boolean showRedPoint = false;
    public int maxShowCount = 0;
    public boolean loaded = false;
    public String iconInfo = "";
    public List items = new ArrayList();

    @Override
    public void parseBody(JsonWrapper body) {
        parseBase(body);
        // parseBase sets ret first; any non-zero ret stops here.
        if (ret != 0) {
            return;
        }
        title = body.optString("title", "");
        // Only the value 1 counts as true; 0, 2 or a missing key give false. loaded follows the
        // same rule.
        showRedPoint = body.optInt("show_red_point", 0) == 1;
        maxShowCount = body.optInt("max_show_count", 0);
        loaded = body.optInt("loaded", 0) == 1;
        iconInfo = body.optString("icon_url", "");
        JSONArray list = body.optJSONArray("items");
        // A missing items array leaves the list empty. The list is not cleared first, so a second
        // parse appends to it.
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new MenuItem(list.optJSONObject(i)));
        }
    }

    @Override
    public String toString() {
        return super.toString() + "&title=" + title + "&showRedPoint=" + showRedPoint + "&iconInfo=" + iconInfo
                + "&items=" + items.size();
    }
}
