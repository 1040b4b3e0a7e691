/*
 * Keeps a user name, uid and password, with field names serving as the JSON keys.
 */
package com.cyvilin.http.entity;

import java.io.Serializable;

public class SimpleUserData implements Serializable {
    //用户账号名
    public String uname;
    //用户标识ID
    public int uid;
    //密码
    public String password;
}
