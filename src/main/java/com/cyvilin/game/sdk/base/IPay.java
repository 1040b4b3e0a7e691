/*
 * Declares the pay plugin: it is set up with the presenter through init, then pay charges one
 * order from an activity.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.SDKPayParam;

/**
 * Pay plugin (type 2).
 */
public interface IPay extends IPlugin {

    int PLUGIN_TYPE = 2;

    void init(IPresenter iPresenter);

    void pay(Activity activity, SDKPayParam payParam);
}
