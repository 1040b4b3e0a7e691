/*
 * Reports through succ whether the order named by orderid has been paid.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class OrderStatusData implements Serializable {
    //0表示支付处理中，1表示支付成功
    public int succ;
    //我方服务器日志ID
    public String orderid;
}
