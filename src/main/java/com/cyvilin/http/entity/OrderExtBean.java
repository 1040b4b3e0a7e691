/*
 * Holds an order's price type and product id, read from price_type and product_id.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

public class OrderExtBean {

    @SerializedName("price_type")
    public int priceType;
    @SerializedName("product_id")
    public String productId;
}
