package com.tencent.ysdk.module.pay;

/**
 * A product to buy with PayApi.buyGoods: its id, unit price and number.
 */
public class PayItem {
    public String id = "";
    public int unitPrice;
    public int num;
}
