package com.tencent.ysdk.module.antiaddiction.impl.network.param;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * A play-time report: reportType 11 start, 12 while playing, 13 end; duration in seconds.
 */
public class GameDurationParam {
    public int reportType;
    public ePlatform platform;
    public String openId;
    public int visitorFlag;
    public int duration;
}
