/*
 * Describes customer-service contact settings. The kefu_config array becomes a list of Config
 * entries, each holding a platform, a name and a link.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerServiceData {
    public String name;
    @SerializedName("kefu_nickname")
    public String nickname;

    @SerializedName("kefu_config")
    public List<Config> config;

    public class Config implements Serializable{
        public String plat;
        public String name;
        public String link;
    }
}
