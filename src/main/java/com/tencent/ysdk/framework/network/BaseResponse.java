package com.tencent.ysdk.framework.network;

import com.tencent.ysdk.libware.util.JsonWrapper;

/**
 * Common fields of a server answer: ret 0 is success, flag the detailed code, msg the text. A
 * fresh response is a failure until parsed.
 */
public class BaseResponse {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";

    /**
     * Reads the top-level "ret", "flag" (defaults to ret) and "msg".
     */
    protected void parseBase(JsonWrapper json) {
        ret = json.optInt("ret", -1);
        flag = json.optInt("flag", ret);
        msg = json.optString("msg", "");
    }

    /**
     * Subclasses read their own fields here, after calling parseBase.
     */
    public void parseBody(JsonWrapper json) {
        parseBase(json);
    }

    public void parse(int statusCode, JsonWrapper json) {
        parseBody(json);
    }

    /**
     * A failed exchange: ret and flag take the code, msg the text.
     */
    public void parse(int code, String message) {
        ret = code;
        flag = code;
        msg = message;
    }

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&msg=" + msg;
    }
}
