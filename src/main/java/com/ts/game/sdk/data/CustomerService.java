/*
 * Holds three customer-service contact strings, filled from a JSON object by parseJson or set one
 * by one.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService {
    /**
     * Contacts start as empty strings, not null, so getters called before parseJson return "".
     */
    private String qq = "";
    private String wx = "";

    private String phone = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keys are read in order with getString, so a missing key throws JSONException after the
     * earlier fields were already overwritten.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.setQq(json.getString("kefuQQ"));
        this.setWx(json.getString("kefuWX"));
        this.setPhone(json.getString("kefuPhone"));
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
