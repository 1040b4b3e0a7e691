/*
 * Inputs for a signing request: app id, order id, open id, pay signature and content.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartySignParams implements Serializable {

    public String appid;
    public String orderid;
    public String openid;
    public String paySign;
    public String content;
}
