/*
 * Describes one gift pack as returned by the server: its id, name, code, goods, usage, claim state
 * and time, validity window, stock and image. stime and etime are long timestamps while drawTime
 * is an int. surplus is the remaining count out of total, so total 100 with surplus 30 leaves 30
 * packs.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftData implements Serializable {
    //礼包ID
    @SerializedName("gift_id")
    public int id;
    //礼包名称
    @SerializedName("gift_name")
    public String name;
    //礼包代码码（领取或未领礼包显示）
    @SerializedName("gift_code")
    public String giftCode;
    //礼包物品（已领取显示）
    @SerializedName("gift_goods")
    public String goods;
    //使用方法
    @SerializedName("usage_method")
    public String useMethod;
    //领取状态（0未领取，1已领取）
    @SerializedName("is_draw")
    public int isDraw;
    //礼包描述
    @SerializedName("draw_desc")
    public String desc;
    //开始时间时间戳
    public long stime;
    //结束时间的时间戳
    public long etime;
    //礼包总量
    public int total;
    //剩余数量
    public int surplus;
    //礼包图片
    public String img;
    //领取时间
    @SerializedName("draw_time")
    public int drawTime;
}
