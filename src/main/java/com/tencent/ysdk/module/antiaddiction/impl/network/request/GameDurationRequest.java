/*
 * Turns a GameDurationParam into a GET URL and converts both a server answer and a transport
 * failure into a GameDurationResponse, so the optional callback receives one type either way.
 */
package com.tencent.ysdk.module.antiaddiction.impl.network.request;

import com.tencent.ysdk.framework.network.BaseRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.antiaddiction.impl.network.param.GameDurationParam;
import com.tencent.ysdk.module.antiaddiction.impl.network.response.GameDurationResponse;

/**
 * GET {YSDK_URL}/anti/game_duration?reportType=..&duration=..&visitorFlag=.. plus the common
 * parameters. The callback may be null.
 */
public class GameDurationRequest extends BaseRequest {
    private final GameDurationParam param;
    private final ResponseCallback<GameDurationResponse> callback;

    public GameDurationRequest(GameDurationParam param, ResponseCallback<GameDurationResponse> callback) {
        super("/anti/game_duration");
        this.param = param;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        try {
            // The three numeric values need no URL encoding; any exception while building, such as
            // one from a null param, is logged and an empty URL is returned.
            return getBaseUrl() + "?reportType=" + param.reportType + "&duration=" + param.duration
                    + "&visitorFlag=" + param.visitorFlag + getCommonParams(param.platform, param.openId);
        } catch (Exception e) {
            Logger.error("YSDK_AntiAddiction", "game duration url: " + e);
            return "";
        }
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper body) {
        GameDurationResponse response = new GameDurationResponse();
        response.parse(statusCode, body);
        deliver(response);
    }

    @Override
    protected void onFailure(int code, String message) {
        GameDurationResponse response = new GameDurationResponse();
        // A failure still produces a response, built from the code and message, so the listener
        // learns of it instead of hearing nothing.
        response.parse(code, message);
        deliver(response);
    }

    private void deliver(GameDurationResponse response) {
        // A null callback makes the report fire-and-forget.
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
