/*
 * Carries one share's outcome to the callbacks: the retCode, retMsg and the share's own details.
 * SUCCESS is 7000, WeChat errors run from 7001 to 7006, and QQ and forum errors from 8001 to 8004.
 */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {

    // share result
    public static int SUCCESS = 7000;

    // wx ret code
    public static int ERR_WX_ERR_USER_CANCEL = 7001;
    public static int ERR_WX_ERR_AUTH_DENIED = 7002;
    public static int ERR_WX_ERR_SENT_FAILED = 7003;
    public static int ERR_WX_ERR_UNSUPPORT = 7004;

    public static int ERR_WX_ERR_ERR_COMM = 7005;
    public static int ERR_WX_ERR_UNKNOWN = 7006;

    // qq and bbs ret code
    public static int ERR_QQ_ERR_USER_CANCEL = 8001;
    public static int ERR_QQ_ERR_COMM = 8002;
    public static int ERR_BBS_USER_CANCEL = 8003;
    public static int ERR_BBS_ERR_COMM = 8004;

    /**
     * ShareModule sets the middle group for bitmap shares and the URL group for link shares.
     */
    public static enum ShareType {
        WXFriend_Screen_Capture, WXTimeLine_Screen_Capture, QQFriend_Screen_Capture, QZone_Screen_Capture,

        WXFriend, WXTimeLine, QQFriend, QZone, BBS,

        WXFriendURL, WXTimeLineURL, QQFriendURL, QZoneURL
    }

    public int retCode;
    public String retMsg;

    public ShareType shareType;

    public boolean isFromCap;
    public String extInfo;
    /**
     * Set only by the URL share calls; it stays null for image shares.
     */
    public String url;

    @Override
    public String toString() {
        return "ShareRet{" + "retCode=" + retCode + ", retMsg='" + retMsg + '\'' + ", shareType=" + shareType
                + ", isFromCap=" + isFromCap + ", extInfo='" + extInfo + '\'' + ", url='" + url + '\'' + '}';
    }
}
