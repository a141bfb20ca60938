/*
 * Process-wide holder of the float menu configuration: the item list that FloatMenuView reads in
 * loadItems, plus a title, a show limit and flags set by other code. getInstance creates the
 * single instance lazily on first call.
 */
package com.tencent.ysdk.module.icon.impl.floatmenu;

import com.tencent.ysdk.module.icon.impl.RedPointMgr;

import java.util.List;

public class MenuData {


    private String title;
    private List items;
    private boolean loaded = false;
    private int maxShowCount;
    private boolean showRedPoint = false;//全局红点展示
    private boolean visible = true;

    private static MenuData instance;

    private String lastTimestamp;

    private MenuData() {
    }

    /**
     * 任一栏目需要展示红点时返回 true
     */
    public boolean hasNewItem() {
        // Checks items in list order and stops at the first one whose id and last timestamp
        // RedPointMgr says need a dot; a null list gives false.
        if (getItems() != null) {
            for (Object item : getItems()) {
                MenuItem menuItem = (MenuItem) item;
                if (RedPointMgr.needShowRedPoint(menuItem.getId(), menuItem.getLastTs())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static MenuData getInstance() {
        if (instance == null) {
            instance = new MenuData();
        }
        return instance;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The list is stored as given, not copied, and its elements must be MenuItem objects because
     * readers cast them.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getLastTimestamp() {
        return lastTimestamp;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public List getItems() {
        return items;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
