/*
 * Pairs a gift id with its gift code, read from the gift_id and gift_code keys.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftDrawData implements Serializable {
    @SerializedName("gift_id")
    public int id;
    @SerializedName("gift_code")
    public String giftCode;
}
