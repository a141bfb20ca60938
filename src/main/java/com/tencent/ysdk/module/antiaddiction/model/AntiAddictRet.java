package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.antiaddiction.impl.data.Instruction;

/**
 * An anti-addiction instruction handed to the login and the game: a tip, a window or a logout,
 * with the text to show and, for the real-name family "xg_smrz", the register page's URL.
 */
public class AntiAddictRet extends BaseRet {
    public static final int TYPE_TIP = 1;
    public static final int TYPE_WINDOW = 2;
    public static final int TYPE_LOGOUT = 3;

    public int type;
    public String title;
    public String content;
    public String url;
    public String ruleFamily;
    private final String ruleName;
    private final String traceId;

    public AntiAddictRet(Instruction item, String traceId) {
        this.type = item.type;
        this.title = item.title;
        this.content = item.content;
        this.url = item.url;
        this.ruleFamily = item.ruleFamily;
        this.ruleName = item.ruleName;
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return ruleName;
    }

    @Override
    public String toString() {
        return super.toString() + "&type=" + type + "&title=" + title + "&content=" + content
                + "&url=" + url + "&ruleFamily=" + ruleFamily + "&ruleName=" + ruleName + "&traceId=" + traceId;
    }
}
