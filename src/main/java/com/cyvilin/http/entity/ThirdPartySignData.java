/*
 * Holds a single sign string returned by a signing call.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class ThirdPartySignData implements Serializable {
    public String sign;
}
