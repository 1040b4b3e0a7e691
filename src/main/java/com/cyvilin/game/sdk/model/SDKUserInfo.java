/*
 * Copies the logged user's id, name, session id, login time and sign from the server's user data
 * into the fields the game reads.
 */
package com.cyvilin.game.sdk.model;

import com.cyvilin.http.entity.UserInfoData;

/**
 * The logged user as the game sees it.
 */
public class SDKUserInfo {

    public int uid;
    public String uname;
    public String sessionId;
    public long time;
    public String sign;

    public SDKUserInfo(UserInfoData data) {
        uid = data.uid;
        uname = data.uname;
        sessionId = data.sid;
        time = data.loginTime;
        sign = data.sign;
    }
}
