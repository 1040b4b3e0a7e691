package com.cyvilin.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.cyvilin.game.sdk.SDKParams;

/**
 * A channel's part of the application, driven by the proxy application.
 */
public interface IApplicationListener {

    void onProxyCreate(SDKParams sdkParams);

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
