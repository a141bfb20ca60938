package com.tencent.ysdk.module.antiaddiction.impl.network.param;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The report of an instruction carried out.
 */
public class ReportParam {
    public String traceId;
    public int duration;
    public String ruleName;
    public String openId;
    public ePlatform platform;
}
