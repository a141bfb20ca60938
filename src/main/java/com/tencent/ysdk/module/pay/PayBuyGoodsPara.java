package com.tencent.ysdk.module.pay;

/**
 * The parameters of one PayApi.buyGoods call.
 */
public class PayBuyGoodsPara {
}
