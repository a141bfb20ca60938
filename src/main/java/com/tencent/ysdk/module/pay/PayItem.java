package com.tencent.ysdk.module.pay;

/**
 * A product to buy with PayApi.buyGoods.
 */
public class PayItem {
}
