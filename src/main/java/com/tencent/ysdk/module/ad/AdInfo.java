package com.tencent.ysdk.module.ad;

/**
 * Ad fetched from the server at init: a picture, the action it opens, and when it is shown
 * (start and end time as sent by the server).
 */
public class AdInfo {
    private String picUrl = "";
    private String action = "";
    private long startTime;
    private long endTime;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "picUrl: " + picUrl + ", action: " + action + ", startTime: " + startTime
                + ", endTime: " + endTime;
    }
}
