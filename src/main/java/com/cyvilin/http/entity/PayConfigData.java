/*
 * Payment settings. isSwitch is a boolean master switch read from is_switch, and pay_list becomes
 * a list of PayChannel entries. Each entry gives a channel id, platform, icon, display name and
 * package name.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayConfigData implements Serializable {
    /**
     * 支付开关
     */
    @SerializedName("is_switch")
    public boolean isSwitch;


    /**
     * 支付列表
     */
    @SerializedName("pay_list")
    public List<PayChannel> payList;

    /**
     * Inner non-static class, so a PayChannel built in code needs an enclosing PayConfigData
     * instance.
     */
    public class PayChannel implements Serializable{
        /**
         * 支付channel_id
         */
        @SerializedName("channel_id")
        public String channelId;

        /**
         * 支付渠道
         */
        @SerializedName("pay_plat")
        public String payPlat;

        /**
         * 支付渠道图标
         */
        @SerializedName("channel_icon")
        public String channelIcon;

        /**
         * 支付渠道名称
         */
        @SerializedName("channel_name")
        public String channelName;

        @SerializedName("package_name")
        public String packageName;
    }
}
