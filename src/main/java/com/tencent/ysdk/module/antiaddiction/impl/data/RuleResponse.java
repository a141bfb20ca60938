package com.tencent.ysdk.module.antiaddiction.impl.data;

import org.json.JSONObject;

import java.util.List;

/**
 * The rules the server sends with a login: resultCode (-1 when absent), instructions and traceId.
 */
public class RuleResponse {
    public int resultCode = -1;
    public List<Instruction> instructions;
    public String traceId = "";

    public RuleResponse(JSONObject json) {
        if (json != null) {
            resultCode = json.optInt("resultCode", -1);
            instructions = Instruction.parseList(json.optJSONArray("instructions"));
            traceId = json.optString("traceId", "");
        }
    }
}
