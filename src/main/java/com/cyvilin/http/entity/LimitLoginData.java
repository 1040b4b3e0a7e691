/*
 * Carries login-limit settings. The limit start and end times arrive as strings, onlineTimeout
 * arrives as a long, and each limit has its own tip text.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LimitLoginData implements Serializable {
    @SerializedName("limit_stime")
    public String limitStartTime;
    @SerializedName("limit_etime")
    public String limitEndTime;
    @SerializedName("online_timeout")
    public long onlineTimeout;
    @SerializedName("limit_time_tip")
    public String limitTimeTip;
    @SerializedName("online_timeout_tip")
    public String onlineTimeoutTip;
}
