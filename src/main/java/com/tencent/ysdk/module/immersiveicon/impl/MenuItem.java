/*
 * Plain holder for one menu entry. Every string starts as "", so ImmersiveIconApi's contains and
 * equals calls on the jump URL and red point id work even on an item never given them. The red
 * point starts cleared, and desc and redPointTs are only written and shown by toString.
 */
package com.tencent.ysdk.module.immersiveicon.impl;

/**
 * One entry of the game assist menu: its text, the page it opens and its red point.
 */
public class MenuItem {
    private String desc = "";
    private String jumpUrl = "";
    private boolean hasRedPoint;
    private String redPointId = "";
    private String redPointTs = "";

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean isHasRedPoint() {
        return hasRedPoint;
    }

    public void setHasRedPoint(boolean hasRedPoint) {
        this.hasRedPoint = hasRedPoint;
    }

    public String getRedPointId() {
        return redPointId;
    }

    public void setRedPointId(String redPointId) {
        this.redPointId = redPointId;
    }

    public void setRedPointTs(String redPointTs) {
        this.redPointTs = redPointTs;
    }

    @Override
    public String toString() {
        return "desc: " + desc + ", jumpUrl: " + jumpUrl + ", hasRedPoint: " + hasRedPoint
                + ", redPointId: " + redPointId + ", redPointTs: " + redPointTs;
    }
}
