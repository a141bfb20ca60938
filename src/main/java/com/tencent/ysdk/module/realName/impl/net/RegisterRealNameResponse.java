/*
 * Gives a registration answer its own resultCode and message, filled the same way from a parsed
 * body or from a failed request.
 */
package com.tencent.ysdk.module.realName.impl.net;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;

/**
 * Answer to a real-name registration: resultCode 0 registered, anything else refused, with the
 * server's message.
 */
public class RegisterRealNameResponse extends BaseResponse {
    /**
     * Stays -1 until parsed, so an answer that was never filled reads as refused.
     */
    public int resultCode = -1;
    public String message = "";

    @Override
    public void parseBody(JsonWrapper json) {
        parseBase(json);
        resultCode = ret;
        message = msg;
    }

    @Override
    public void parse(int code, String text) {
        super.parse(code, text);
        // On failure the transport code and text become the result, so a network error reaches the
        // page like a refusal.
        resultCode = code;
        message = text;
    }

    @Override
    public String toString() {
        return super.toString() + "&resultCode=" + resultCode + "&message=" + message;
    }
}
