/*
 * Plain holder for an order's id, its platform order id and an integer status, with no logic
 * beyond getters and setters.
 */
package com.ts.game.sdk.data;

public class OrderStatus {
    private String orderId;
    private String platformOrderId;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Any int is accepted; nothing checks it against known codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    /**
     * 3 means paid.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
