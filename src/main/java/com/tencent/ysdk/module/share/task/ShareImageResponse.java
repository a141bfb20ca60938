package com.tencent.ysdk.module.share.task;

import com.tencent.ysdk.framework.network.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;

/**
 * The server's answer to an image upload: where the image now lives.
 */
public class ShareImageResponse extends BaseResponse {
    public String url = "";

    @Override
    public void parseBody(JsonWrapper json) {
        parseBase(json);
        url = json.optString("url", "");
    }
}
