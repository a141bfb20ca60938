package com.tencent.ysdk.module.antiaddiction.impl.network.response;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.antiaddiction.impl.data.Instruction;

import java.util.List;

/**
 * Answer to a play-time report: code (0 ok), the play time counted today in seconds, and the
 * instructions to carry out now.
 */
public class GameDurationResponse extends BaseResponse {
    public int code = -1;
    private int gameDuration = -1;
    private List<Instruction> instructions;
    private String traceId = "";

    @Override
    public void parseBody(JsonWrapper json) {
        parseBase(json);
        code = json.optInt("code", -1);
        gameDuration = json.optInt("gameDuration", -1);
        instructions = Instruction.parseList(json.optJSONArray("instructions"));
        traceId = json.optString("traceId", "");
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public String getTraceId() {
        return traceId;
    }
}
