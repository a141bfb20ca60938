/*
 * One message-box message: its text, urls, type, timing and show count, plus an optional action
 * and bubble listener. It is Serializable and sits in the maps that MsgBoxController passes to
 * ObjectStorage. cloneSelf gives each view its own copy, which carries a bubble command.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.module.icon.IconListener;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MsgItem implements Serializable {

    /**
     * Source-only constant set; MsgDispatchTask switches on these values and shows nothing for any
     * other value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgItemType {
        /**
         * 弹窗提醒
         */
        int POP_WINDOW = 1;

        /**
         * tips提醒
         */
        int TIPS_VIEW = 2;

        /**
         * toast提醒
         */
        int TOAST = 3;

        /**
         * 拉H5页面
         */
        int WEBVIEW = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgActionType {
        /**
         * 不需要额外显示bubble
         */
        int NONE = 0;

        /**
         * 显示一个bubble
         */
        int SHOW_ICON_BUBBLE = 1;
    }

    /**
     *  推送ID
     */
    private String messageId;

    /**
     *  文案
     */
    private String text;

    /**
     *  推送类型 1弹窗; 2tips; 3toast; 4拉H5页面
     */
    @MsgItemType
    private int messageType;

    /**
     * Passed by MsgViewPresenter to WebReporter with each web report; parseMsgItem leaves it at 0.
     */
    private long duration;

    /**
     * 显示的标题
     * */
    private String title;

    /**
     *  展示后按钮跳转URL
     */
    private String pushButtonUrl;

    /**
     *  展示后按钮上的文本
     */
    private String pushButtonText;

    /**
     *  图片地址
     */
    private String bgPicUrl;

    /**
     *  H5跳转url
     */
    private String h5Url;

    /**
     * 延迟推送时间
     */
    private long showAfterSec;

	/**
     *  剩余展示次数
     */
    private int showFrequency;

    /**
     *  最终推送截至时间
     */
    private Long endTime;

    private int showType;

    /**
     * 展现延迟时长
     */
    private int showDelaySec;

    /**
     * 业务ID
     */
    private String bussinessId;

	/**
     * 消息动作
     */
    private MsgAction msgAction;

    /**
     * action {@link com.tencent.ysdk.module.icon.IconListener}
     */
    private IconListener mBubbleCommand;

    /**
     * Optional action attached to an item. actionType is one of MsgActionType. Serializable, as it
     * is stored with its item.
     */
    public static class MsgAction implements Serializable {

        /**
         * One of the MsgActionType values.
         */
        private int actionType;
        private String text;

        @MsgActionType
        public int getActionType() {
            return actionType;
        }

        public String getText() {
            return text;
        }

        public void setActionType(int actionType){
            this.actionType = actionType;
        }

        public void setText(String text){
            this.text = text;
        }
    }


    /**
     * 复制一份消息
     */
    public MsgItem cloneSelf(){
        // Copies every field except the bubble command, which the presenter sets on the copy.
        // msgAction is shared by reference, so changing it through the copy changes the original
        // too.
        MsgItem other = new MsgItem();
        other.setBgPicUrl(getBgPicUrl());
        other.setEndTime(getEndTime());
        other.setH5Url(getH5Url());
        other.setMessageId(getMessageId());
        other.setMessageType(getMessageType());
        other.setPushButtonText(getPushButtonText());
        other.setPushButtonUrl(getPushButtonUrl());
        other.setShowAfterSec(getShowAfterSec());
        other.setShowDelaySec(getShowDelaySec());
        other.setShowFrequency(getShowFrequency());
        other.setShowType(getShowType());
        other.setText(getText());
        other.setTitle(getTitle());
        other.setBussinessId(getBussinessId());
        other.setDuration(getDuration());
        other.setMsgAction(msgAction);
        return other;
    }

    // setter
    public void setBgPicUrl(String url) {
        bgPicUrl = url;
    }

    /**
     * MsgViewPresenter sets this on each clone, with a BubbleShowCommand built for that clone;
     * cloneSelf does not copy it.
     */
    public void setBubbleCommand(IconListener command) {
        this.mBubbleCommand = command;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Boxed, so it can be null. Items built by parseMsgItem always hold a value, 0 when end_time
     * is missing, and requestMsgs treats an end time not after the current second as expired.
     */
    public void setEndTime(Long time) {
        this.endTime = time;
    }

    public void setH5Url(String url) {
        h5Url = url;
    }

    public void setMessageId(String id) {
        messageId = id;
    }

    public void setMessageType(int type) {
        messageType = type;
    }

    public void setPushButtonText(String text) {
        pushButtonText = text;
    }

    public void setPushButtonUrl(String url) {
        pushButtonUrl = url;
    }

    /**
     * Seconds; MsgViewPresenter.deliver waits this value times 1000 ms and treats a negative value
     * as 0.
     */
    public void setShowAfterSec(long sec) {
        showAfterSec = sec;
    }

    /**
     * Parsed from show_delay_sec; separate from showAfterSec, which is the value deliver uses for
     * its delay.
     */
    public void setShowDelaySec(int sec) {
        showDelaySec = sec;
    }

    /**
     * Remaining showings; showPending lowers it by one for each delivery, and requestMsgs lists
     * ids at 0 or below as used up.
     */
    public void setShowFrequency(int freq) {
        showFrequency = freq;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) { this.title = title;}

    public void setMsgAction(MsgAction msgAction){
        this.msgAction = msgAction;
    }

    // getter

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public IconListener getBubbleCommand() {
        return mBubbleCommand;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public long getDuration() {
        return duration;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Returns whatever message_type held, because the setter does not check it against
     * MsgItemType.
     */
    @MsgItemType
    public int getMessageType() {
        return messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public int getShowType() {
        return showType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() { return title;}

    public MsgAction getMsgAction() {return msgAction;}
}
