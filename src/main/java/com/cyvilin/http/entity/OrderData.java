package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 充值订单对象
 */
public class OrderData implements Serializable{
    //订单号
    public String orderid;
    //支付金额
    public float money;
    //游戏透传参数
    public String ext;
    //折扣比例
    public int ratio;
    //下单折扣
    public int discount;
    //实际支付金额
    @SerializedName("paid_amount")
    public float paidAmount;
}
