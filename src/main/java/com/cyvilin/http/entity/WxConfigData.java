/*
 * WeChat official-account settings: a name that can be copied, a QR code image, a guide image read
 * from quit_image, an int type and a 0/1 cloud-control state.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WxConfigData implements Serializable{
    public int type;

    //公众号名称，将公众号名称长按可复制以便微信加好友
    public String name;

    //公众号二维码图片
    public String qrcode;

    //关注页面引导图
    @SerializedName("quit_image")
    public String quitImageUrl;

    //状态  云控状态：0-关闭 1-开启
    public int state;
}
