package com.vallaria.api;

import java.util.Map;

/**
 * The channel's login, which the game server exchanges for its own token. For YYB the data holds
 * loginType ("qq" or "wechat"), openid and openkey.
 */
public class ChannelLoginResult {

    private Map<String, Object> channelData;

    public Map<String, Object> getChannelData() {
        return channelData;
    }

    public void setChannelData(Map<String, Object> channelData) {
        this.channelData = channelData;
    }

    @Override
    public String toString() {
        return "ChannelLoginResult{channelData=" + channelData + "}";
    }
}
