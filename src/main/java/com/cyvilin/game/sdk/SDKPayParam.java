package com.cyvilin.game.sdk;

import com.cyvilin.http.entity.OrderData;
import com.cyvilin.http.entity.PayConfigData;

/**
 * One payment on its way: what the game asked for, the server's pay config and, once made, the
 * server order.
 */
public class SDKPayParam extends FSPayInfo {

    public PayConfigData config;
    public OrderData order;

    public SDKPayParam(FSPayInfo payInfo) {
        super(payInfo);
    }

    public float amountConvertYuan() {
        return getAmount() / 100f;
    }

    public int amountConvertCent() {
        return getAmount();
    }
}
