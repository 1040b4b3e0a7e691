/*
 * Declares the platform-SDK operations that BaseUser forwards to. init receives the presenter and
 * the connector, and BaseUser maps switchLogin onto switchAccount and onFirstInit straight
 * through.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.plugin.IPluginEvent;

public interface ISDK {
    void init(IPresenter iPresenter, IConnector iConnector);
    void pay(Activity activity, SDKPayParam payRequestBean);

    void switchAccount(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void submitRoleData(Activity activity, FSGamePlayerInfo  playerInfo);

    void exit(Activity activity);

    void reset();

    void onFirstInit(Activity activity, IPresenter iPresenter, IPluginEvent.OnFirstInitListener listener);
}
