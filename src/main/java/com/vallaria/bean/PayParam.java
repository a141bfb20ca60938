/*
 * Mutable holder of a payment whose setters each return this, so one chained expression builds it.
 * RequestController.pay sends all ten fields in the order request. There HttpUtil leaves out null
 * strings, but ints always go, so unset ones are sent as 0.
 */
package com.vallaria.bean;

/**
 * The game's payment: what is bought, for which role on which server. Price is per item.
 */
public class PayParam {

    /**
     * An unset count stays 0 and still reaches the server as 0.
     */
    private int count;
    /**
     * Per item, so count 3 at price 600 buys 1800 in total, in whatever unit the caller uses.
     */
    private int price;
    private String serverName;
    private String serverID;
    private String roleName;
    private String roleID;
    private String productDesc;
    private String productName;
    /**
     * An int, unlike the String ids, so an unset product goes out as 0 instead of being omitted.
     */
    private int productId;
    /**
     * Free-form text passed through unchanged; null leaves it out of the request.
     */
    private String extend;

    public int getCount() {
        return count;
    }

    /**
     * Returns this for chaining, e.g. new PayParam().setCount(1).setPrice(600).
     */
    public PayParam setCount(int count) {
        this.count = count;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public PayParam setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public PayParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    public PayParam setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleID() {
        return roleID;
    }

    public PayParam setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public PayParam setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayParam setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public int getProductId() {
        return productId;
    }

    public PayParam setProductId(int productId) {
        this.productId = productId;
        return this;
    }

    public String getExtend() {
        return extend;
    }

    public PayParam setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    @Override
    public String toString() {
        // Null strings print as "null" and unset ints as 0.
        return "PayParam{count=" + count + ", price=" + price + ", serverName=" + serverName
                + ", serverID=" + serverID + ", roleName=" + roleName + ", roleID=" + roleID
                + ", productDesc=" + productDesc + ", productName=" + productName
                + ", productId=" + productId + ", extend=" + extend + "}";
    }
}
