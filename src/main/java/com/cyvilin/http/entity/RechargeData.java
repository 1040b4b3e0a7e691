/*
 * Response to a recharge request. payPlat and payPlatSub name the payment platform, payUrl and
 * refererUrl give the addresses to use, and appPay carries the parameters for an in-app payment
 * call.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 充值请求对象
 */
public class RechargeData implements Serializable{
    @SerializedName("pay_plat")
    public String payPlat;
    @SerializedName("pay_url")
    public String payUrl;
    @SerializedName("pay_plat_sub")
    public String payPlatSub;
    //APP支付请求参数
    @SerializedName("app_pay")
    public AppPay appPay;
    //用来支付宝支付和微信 H5 支付的引用地址关联字段
    @SerializedName("referer_url")
    public String refererUrl;
    //游戏返回的CP订单ID
    public String orderid;

    public class AppPay {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the JSON key package is mapped onto packagestr.
         */
        @SerializedName("package")
        public String packagestr;
        public String noncestr;
        public String timestamp;
        public String sign;
    }

}
