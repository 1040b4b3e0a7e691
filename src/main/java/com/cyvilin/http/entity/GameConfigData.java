/*
 * Holds per-game switches sent by the server, covering anti-addiction, real-name certification and
 * its timing, registration, red packets, phone binding with its reminders, and the float ball
 * type. Each switch is an int whose values are noted beside it, and onlineTimeLimit counts
 * seconds. TipConfig carries the two page addresses used for certification prompts.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameConfigData implements Serializable {
    //游戏防沉迷状态 1表示开启 0或者其他表示关闭
    @SerializedName("anti_addiction")
    public int antiAddiction;
    //平台标识
    @SerializedName("plat_key")
    public String gamePlat;
    //认证关闭提示
    @SerializedName("tip_config")
    public TipConfig tipConfig;
    //游戏SDK包的类型
    @SerializedName("sdk_channel")
    public String sdkChannel;
    //认证  1 需要认证 0不需要认证
    public int certification;
    //登录时是否认证配置 1表示需要在登录的时候进行认证，0表示登录后在支付时认证
    @SerializedName("login_certification_state")
    public int verifyType;
    //是否开启注册功能
    @SerializedName("is_open_reg")
    public int isAllowReg;
    //游戏限制（健康）时间 单位：秒；0表示不受限，其他为玩家所有角色可累计的时长限额
    @SerializedName("game_time_limit")
    public int onlineTimeLimit;
    //是否开启领取红包开关
    @SerializedName("is_red_packet")
    public int isRedpacket;
    //首次登录是否绑定手机 1 需要手机绑定 0不需要绑定
    @SerializedName("is_bind_mobile")
    public int firstLoginBindPhone;
    //是否开启绑定提醒功能：1-开启 0-不开启
    @SerializedName("is_bind_mobile_remind")
    public int isBindPhoneRemind;
    //手机绑定提醒周期小时
    @SerializedName("bind_mobile_remind_time")
    public int bindPhoneRemindTime;
    //绑定手机强制绑定功能，如已绑定则不处理
    @SerializedName("enforce_bind_phone")
    public int enforceBindPhone;
    //浮球类型：0-关闭 1-普通浮球 2-自定义浮球
    @SerializedName("float_type")
    public int floatType;

    /**
     * Static nested, so an instance can be created without an enclosing GameConfigData. beforeUrl
     * is read from before_certification_url and loggedUrl from logged_url.
     */
    public static class TipConfig {
        @SerializedName("before_certification_url")
        public String beforeUrl;
        @SerializedName("logged_url")
        public String loggedUrl;
    }

}
