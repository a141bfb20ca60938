package com.vallaria.bean;

/**
 * What the game server needs to check a YYB payment. JsonUtil.BeanToJson writes the field names
 * as keys, and YYBSdk.compensation reads them back by these names.
 */
public class TencentBalance {

    private final String orderId;
    private final String loginType;
    private final String openid;
    private final String openkey;
    private final String pf;
    private final String pfkey;
    private final String zoneid;

    public TencentBalance(String orderId, String loginType, String openid, String openkey, String pf, String pfkey, String zoneid) {
        this.orderId = orderId;
        this.loginType = loginType;
        this.openid = openid;
        this.openkey = openkey;
        this.pf = pf;
        this.pfkey = pfkey;
        this.zoneid = zoneid;
    }

    public String getOrderId() {
        return orderId;
    }
}
