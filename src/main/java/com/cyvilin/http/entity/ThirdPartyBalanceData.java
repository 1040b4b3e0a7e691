/*
 * Wraps a third-party user's balance as a single int.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartyBalanceData implements Serializable {
    //用户余额
    public int balance;
}
