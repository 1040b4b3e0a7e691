/*
 * User session record built from a login response or from the eight-argument constructor. Integer
 * flags for new account, bind and real-name needs are stored as booleans that are true only for
 * the value 1, and both builders share that rule. onlineInfo and hideFloatingView are set by
 * neither path and must be set separately.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UUser {

    private String uid;

    private String name;

    private String loginName;

    private boolean newAccount;

    private boolean needBind;

    private boolean needRealName;

    private String token;

    private int age;

    private SessionInfo onlineInfo;

    private int accountType;

    /**
     * Starts false and is never changed by the constructors or buildFromJSON.
     */
    private boolean hideFloatingView = false;

    public UUser() {
    }

    /**
     * accountType is not a parameter and stays 0; e.g. needBind 2 becomes false, and only 1 gives
     * true.
     */
    public UUser(String uid, String name, String loginName, int newAccount, int needBind, int needRealName, int age, String token) {
        this.uid = uid;
        this.name = name;
        this.loginName = loginName;
        this.newAccount = newAccount == 1;
        this.needBind = needBind == 1;
        this.needRealName = needRealName == 1;
        this.token = token;
        this.age = age;
    }

    /**
     * uid and name are required and throw JSONException when absent; the rest fall back to empty
     * strings or 0. Since uid is set first, a missing name leaves the new uid in place on this
     * object.
     */
    public void buildFromJSON(JSONObject json) throws JSONException {
        this.setUid(json.getString("uid"));
        this.setName(json.getString("name"));
        this.setLoginName(json.optString("loginName", ""));
        // optInt turns a missing or non-numeric flag into 0, which the int setters read as false.
        this.setNewAccount(json.optInt("newAccount", 0));
        this.setNeedBind(json.optInt("needBind", 0));
        this.setNeedRealName(json.optInt("needRealName", 0));
        this.setAccountType(json.optInt("accountType", 0));
        this.setToken(json.optString("token", ""));
        this.setAge(json.optInt("age", 0));
    }


    public int getAccountType() {
        return accountType;
    }

    public int getAge() {
        return age;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public SessionInfo getOnlineInfo() {
        return onlineInfo;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHideFloatingView() {
        return hideFloatingView;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public boolean isNeedRealName() {
        return needRealName;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHideFloatingView(boolean hideFloatingView) {
        this.hideFloatingView = hideFloatingView;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Int overloads serve JSON flags, while the boolean overloads take a ready value; newAccount
     * has only the int form.
     */
    public void setNeedBind(int needBind) {
        this.needBind = needBind == 1;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public void setNeedRealName(int needRealName) {
        this.needRealName = needRealName == 1;
    }

    public void setNeedRealName(boolean needRealName) {
        this.needRealName = needRealName;
    }

    public void setNewAccount(int newAccount) {
        this.newAccount = newAccount == 1;
    }

    public void setOnlineInfo(SessionInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
