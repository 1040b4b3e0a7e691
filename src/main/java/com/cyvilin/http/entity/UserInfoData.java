package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoData extends LoginData {
    public UserInfoData() {
    }

    /**
     * Builds from login data through LoginData's copy; sex, state and idcard stay 0, 0 and null.
     */
    public UserInfoData(LoginData info) {
        super(info);
    }

    //性别  0未知  1男  2女
    public int sex;
    //状态  1正常 2冻结
    public int state;
    //实名认证身份证号
    @SerializedName("id_card")
    public String idcard;
}
