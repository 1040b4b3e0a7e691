/*
 * Declares the user plugin, a channel's account side: setup with the presenter, a first-init step
 * that reports through a listener, login, switching and logout from an activity, role data, exit,
 * and extras such as gift codes, the account center, real-name and anti-addiction checks.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.plugin.IPluginEvent;

/**
 * User plugin (type 1): login, logout, role data and exit.
 */
public interface IUser extends IPlugin {

    int PLUGIN_TYPE = 1;

    void init(IPresenter iPresenter);

    void onFirstInit(Activity activity, IPresenter presenter, IPluginEvent.OnFirstInitListener listener);

    IActivityListener getActivityListener();

    void reset();

    void login(Activity activity);

    void switchLogin(Activity activity);

    void logout(Activity activity);

    void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo);

    void exit(Activity activity);

    void loginCustom(String customParam);

    IUI getOwnerUI();

    String getCustomVersion();

    void postGiftCode(String giftCode);

    boolean showAccountCenter();

    void realNameRegister();

    void queryAntiAddiction();

    String getPluginName();
}
