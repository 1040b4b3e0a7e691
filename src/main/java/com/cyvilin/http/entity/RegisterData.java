/*
 * Result of registering an account: the user name, the uid and a random password read from the
 * pass key.
 */
package com.cyvilin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterData implements Serializable {
    //用户账号名
    public String uname;
    //用户标识ID
    public int uid;
    //随机密码
    @SerializedName("pass")
    public String password;
}
