/*
 * Declares the analytics plugin's hooks for login, logout, registration, exit, payments, order
 * creation and role data uploads; each one only reports an event and returns nothing.
 */
package com.cyvilin.game.sdk.base;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.http.entity.UserInfoData;

/**
 * Analytics plugin (type 5).
 */
public interface IAnalytics extends IPlugin {

    void login(String userId, UserInfoData userInfo);

    void logout();

    void exit();

    void pay(float amountYuan, String goodsName, int count);

    void uploadData(FSGamePlayerInfo playerInfo);

    void register(String account, int actionCode);

    void createPayOrder(SDKPayParam payParam);
}
