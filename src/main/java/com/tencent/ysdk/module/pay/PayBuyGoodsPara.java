/*
 * Its fields go, in order, to the longer buyGoods overload. goods must not be null, since its id,
 * price and number are read.
 */
package com.tencent.ysdk.module.pay;

/**
 * The parameters of one PayApi.buyGoods call.
 */
public class PayBuyGoodsPara {
    public String offerId = "";
    public PayItem goods;
    public String shopId = "";
    public byte[] metaData;
    public boolean isCanChange;
    public String sessionId = "";
    public String sessionType = "";
}
