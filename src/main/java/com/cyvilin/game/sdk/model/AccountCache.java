package com.cyvilin.game.sdk.model;

/**
 * An account this device has logged in with. accountType: 1 password account, 2 phone, 3 other
 * (session id).
 */
public class AccountCache {

    public int uid;
    public String uname;
    public String password;
    public String sid;
    public int accountType;
    public boolean autoLogin;
    public long loginTime;
}
