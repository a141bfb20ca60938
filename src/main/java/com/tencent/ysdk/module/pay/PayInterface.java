/*
 * The contract the pay module implements and PayApi forwards to. Besides the pay calls that PayApi
 * mirrors, it declares showMsgItem, which PayApi does not expose.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.module.msgbox.impl.MsgItem;

public interface PayInterface {
    void bugGoods(String zoneId, String productId, boolean isCanChange, byte[] vMetaData, String extraInfo, PayListener listener);

    void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener);

    void buyGoods(String offerId, PayItem goods, String shopId, byte[] vMetaData, boolean isCanChange, String sessionId, String sessionType, PayListener listener);

    String getPayProductId(boolean withSaveNum, PayItem goods, String shopId, String shopName);

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] vMetaData, String extraInfo, PayListener listener);

    void setEnv(String env);

    void setLogEnable(boolean enable);

    void showMsgItem(boolean show, MsgItem msgItem);
}
