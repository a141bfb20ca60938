/*
 * Parses the visitor part of a login answer into values that cannot change after construction.
 */
package com.tencent.ysdk.module.antiaddiction.impl.data;

import org.json.JSONObject;

/**
 * The visitor settings the server sends with a login; all off when absent.
 */
public class InstructionConfig {
    private String visitorLoginUrl = "";
    private String visitorGuideUrl = "";
    private RuleResponse visitorRules;
    private int requestType;
    private boolean visitorSwitch;
    private boolean visitorLoginEnabled;

    public InstructionConfig(JSONObject json) {
        // With null JSON every field keeps its default: empty URLs, null visitorRules, requestType
        // 0 and both flags false.
        if (json != null) {
            visitorLoginUrl = json.optString("visitorLoginUrl", "");
            visitorGuideUrl = json.optString("visitorGuideUrl", "");
            // A config without a visitorRules object still yields a RuleResponse, with resultCode
            // -1 and null instructions.
            visitorRules = new RuleResponse(json.optJSONObject("visitorRules"));
            requestType = json.optInt("requestType", 0);
            // Only the value 1 turns a flag on; 0, 2 or a missing key all give false.
            visitorSwitch = json.optInt("visitorSwitch", 0) == 1;
            visitorLoginEnabled = json.optInt("visitorLoginEnabled", 0) == 1;
        }
    }

    public String getVisitorLoginUrl() {
        return visitorLoginUrl;
    }

    public String getVisitorGuideUrl() {
        return visitorGuideUrl;
    }

    public RuleResponse getVisitorRules() {
        return visitorRules;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isVisitorSwitchOn() {
        return visitorSwitch;
    }

    public boolean isVisitorLoginEnabled() {
        return visitorLoginEnabled;
    }
}
