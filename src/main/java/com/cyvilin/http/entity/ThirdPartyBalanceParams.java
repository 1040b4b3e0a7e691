/*
 * Balance request parameters: app id, user open id, third-party order id and pass-through extra
 * data.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartyBalanceParams implements Serializable{
    public String appid;
    public String openid;
    //第三方支付订单ID
    public String orderid;
    //透传参数
    public String extra;
}
