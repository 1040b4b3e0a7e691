/*
 * Extends UserInfoData, and through it LoginData, with the access token and the union id and name
 * from a third-party login.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyUserInfoData extends UserInfoData{
    //【可选】用户access_token，支付/充值验证成功后需要返回给服务端
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("union_id")
    public String unionId;
    @SerializedName("union_name")
    public String unionName;
}
