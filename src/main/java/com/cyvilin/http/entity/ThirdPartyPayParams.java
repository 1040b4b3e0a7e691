/*
 * Third-party payment inputs: app and open ids, pf and pfkey, pay token and signature, offer id,
 * order id and pass-through extra.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartyPayParams implements Serializable{
    public String appid;
    public String openid;
    public String pf;
    public String pfkey;
    //支付token
    public String payToken;
    //签名
    public String paySign;
    public String offerid;
    public String orderid;
    //用户透传参数
    public String extra;
}
