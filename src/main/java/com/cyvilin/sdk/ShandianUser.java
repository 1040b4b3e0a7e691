/*
 * User plugin that declares login, exit, logout and submitExtraData as supported, and routes role
 * data and activity lifecycle events to the ShandianSDK singleton.
 */
package com.cyvilin.sdk;

import android.app.Activity;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.base.BaseUser;
import com.cyvilin.game.sdk.base.IActivityListener;

public class ShandianUser extends BaseUser {
    /**
     * Names returned by getSupportMethods; the array itself is handed out, not a copy.
     */
    String[] supportedMethods = new String[]{"login", "exit", "logout", "submitExtraData"};

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }

    @Override
    protected ShandianSDK getOwnerSDK() {
        return ShandianSDK.getInstance();
    }

    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo) {
        getOwnerSDK().submitRoleData(activity, playerInfo);
    }

    @Override
    public IActivityListener getActivityListener() {
        return getOwnerSDK();
    }

}
