/*
 * Serializable order request combining the merchant order ID, pay type, product details, price,
 * currency and the buyer's game role and server details, plus a notify URL and an attached
 * orderResult object. It is a plain holder: callers fill it through setters and read it back
 * through getters, and nothing validates the values.
 */
package com.ts.game.sdk.data;

import java.io.Serializable;

public class UOrder implements Serializable {
    /**
     * Fixed serialization ID; changing it makes previously serialized UOrder data fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4874446542923682179L;

    private String cpOrderID; //商户订单号
    /**
     * Stored as a primitive int but exposed as Integer: setPayType unboxes its argument, so
     * passing null throws NullPointerException, while getPayType never returns null.
     */
    private int payType; //交易方式ID
    private String extra; //扩展字段
    /* product info */
    private String productID; //商品ID
    private String productName; //商品名称
    private String productDesc; //商品描述
    /**
     * Boxed, so price may be null until set, unlike payType and orderType.
     */
    private Integer price; //商品价格
    /**
     * Primitive field behind Integer accessors, so it can't hold null; setOrderType(null) throws
     * NullPointerException on unboxing.
     */
    private int orderType = 1; //订单类型，默认为1
    private String currency; //货币类型
    /* game info */
    private String roleID; //角色ID
    private String roleName; //角色名称
    private String roleLevel; //角色等级
    private String serverID; //区服ID
    private String serverName; //区服名称
    /**
     * Held as a string, so a numeric level like 3 must be passed as "3".
     */
    private String vip; //VIP等级
    private String payNotifyUrl;

    /**
     * When non-null, this object's class must also be Serializable, or writing the order throws
     * NotSerializableException.
     */
    private AppInfo orderResult;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtra() {
        return extra;
    }

    public AppInfo getOrderResult() {
        return orderResult;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrderResult(AppInfo orderResult) {
        this.orderResult = orderResult;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
