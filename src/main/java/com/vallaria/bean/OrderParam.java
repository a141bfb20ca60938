package com.vallaria.bean;

/**
 * A payment as an order: the game's PayParam, the channel's extra data, and the order id the game
 * server gives it.
 */
public class OrderParam {

    private final PayParam payParam;
    private final String channelExtra;
    private String mcOrderId;

    public OrderParam(PayParam payParam, String channelExtra) {
        this.payParam = payParam;
        this.channelExtra = channelExtra;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public String getMcOrderId() {
        return mcOrderId;
    }

    public void setMcOrderId(String mcOrderId) {
        this.mcOrderId = mcOrderId;
    }

    @Override
    public String toString() {
        return "OrderParam{mcOrderId=" + mcOrderId + ", payParam=" + payParam + ", channelExtra=" + channelExtra + "}";
    }
}
