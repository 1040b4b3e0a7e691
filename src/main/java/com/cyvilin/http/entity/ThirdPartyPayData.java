/*
 * Holds only the order id returned for a third-party payment.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartyPayData implements Serializable{
    public String orderid;
}
