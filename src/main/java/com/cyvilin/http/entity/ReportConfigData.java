/*
 * Holds an amount and the reported flag used for registration reporting.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ReportConfigData implements Serializable {
    public int amount;
    //是否上报注册信息
    public boolean reported;
}
