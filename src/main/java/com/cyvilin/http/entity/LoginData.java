/*
 * Holds a logged-in user's account data as parsed from JSON. The copy constructor lets subclasses
 * such as UserInfoData start from an existing LoginData.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 包含用户登录信息
 */
public class LoginData implements Serializable{
    //用户账号名
    public String uname;
    //用户标识ID
    public int uid;
    //sid
    public String sid;
    //手机号码
    public String mobile;
    //出生日期：20180116
    public String birthday;
    //注册时间时间戳
    @SerializedName("reg_time")
    public long regTime;
    //登录时间时间戳
    @SerializedName("login_time")
    public long loginTime;
    //发放赠品的时候，需要的OPENID标识
    public String openid;
    //sign
    public String sign;
    @SerializedName("link_phone")
    public String linkPhone;

    /**
     * Keeps a no-argument constructor beside the copy constructor, because UserInfoData's
     * no-argument constructor relies on it.
     */
    public LoginData() {}

    /**
     * Copies all ten fields one by one. The strings are shared with info rather than duplicated,
     * and a null info throws NullPointerException. A field added to this class must also be copied
     * here, or copies will lose it.
     */
    public LoginData(LoginData info) {
        uname = info.uname;
        uid = info.uid;
        sid = info.sid;
        mobile = info.mobile;
        birthday = info.birthday;
        regTime = info.regTime;
        loginTime = info.loginTime;
        openid = info.openid;
        sign = info.sign;
        linkPhone = info.linkPhone;
    }
}
