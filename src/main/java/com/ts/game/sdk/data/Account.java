/*
 * Username and password pair read from JSON; both keys are required, so parseJson throws
 * JSONException if either is missing.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    private String username; //用户名
    private String password; //密码

    @Override
    public String toString() {
        return "Account{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    /**
     * Username is set before password is read, so a missing password leaves the new username in
     * place.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.setUsername(json.getString("username"));
        this.setPassword(json.getString("password"));
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
