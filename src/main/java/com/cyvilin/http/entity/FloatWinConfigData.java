/*
 * Carries the floating-window settings. info holds the menu entries, the notice list and the
 * extra-menu button, wxConfig holds the WeChat account settings, and floatState gives the window
 * mode as text. The MENU_NAME constants hold the strings mail, gift and wechat.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FloatWinConfigData implements Serializable {
    public static final String MENU_NAME_MAIL = "mail";
    public static final String MENU_NAME_GIFT = "gift";
    public static final String MENU_NAME_WX = "wechat";

    /**
     * Nested object holding the menu list, the notices, the h5_win and guide flags and the
     * extra-menu details with their state.
     */
    public FloatWinInfo info;
    @SerializedName("wx_config")
    public WxConfigData wxConfig;
    //悬浮窗模式:0-关闭 1-运营悬浮窗
    @SerializedName("float_show_state")
    public String floatState;

    public class FloatWinInfo implements Serializable{
        public List<String> menu;
        public List<Notice> notice;
        /**
         * h5_win arrives as an int flag rather than a boolean.
         */
        @SerializedName("h5_win")
        public int isH5Win;
        public int guide;
        @SerializedName("ext_menu_info")
        public ExtMenuInfo extMenuInfo;
        @SerializedName("ext_menu_state")
        public int extMenuState;
    }

    public class ExtMenuInfo implements Serializable{
        public String icon;
        //连接地址
        public String link;
        //按钮名称
        public String name;
    }

    public class Notice implements Serializable{
        //公告类型 1-系统公告 2-活动公告
        public int type;
        public String title;
        //跳转地址
        public String target;
    }
}
