package com.tencent.ysdk.module.antiaddiction.impl.network.response;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;

/**
 * Answer to a certification query: the user's state, -1 until a good answer is read.
 */
public class CertificationResponse extends BaseResponse {
    public static final int NOT_CERTIFIED = 0;
    public static final int ADULT = 1;
    public static final int MINOR = 2;

    private int result = -1;

    @Override
    public void parseBody(JsonWrapper json) {
        parseBase(json);
        if (ret == 0) {
            result = json.optInt("certState", -1);
        }
    }

    public int getResult() {
        return result;
    }
}
