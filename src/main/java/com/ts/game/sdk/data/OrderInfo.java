/*
 * Mutable order record holding order, product, role and server ids, the user name and nickname, a
 * notify URL, an avatar URL, a remark, a free-form extra string and an integer status. No method
 * validates or derives anything. Each getter returns exactly what its setter last stored.
 */
package com.ts.game.sdk.data;

public class OrderInfo {
    /**
     * Every string field starts null, so callers must set each one they later read or handle null
     * themselves.
     */
    private String orderId;
    private String productId;
    private String extra;
    private String roleId;
    private String nickname;
    private String userName;
    private String notifyUrl;
    private String serverId;
    private String remark;
    private String avatarUrl;
    /**
     * Status starts at 1 rather than 0; nothing in this class reads or interprets the value, so
     * its meaning is left to callers.
     */
    private int status = 1;

    public String getOrderId() {
        return orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }
}
