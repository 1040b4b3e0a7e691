/*
 * Lets the host SDK's proxy application drive TSApplication: the proxy's attach and create calls
 * go to the superclass's attachBaseContext and onCreate, and configuration changes are ignored.
 */
package com.cyvilin.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.base.IApplicationListener;
import com.ts.game.sdk.app.TSApplication;

public class ShandianApplication extends TSApplication implements IApplicationListener {

    private Context context;

    @Override
    public void onProxyCreate(SDKParams params) {
        Log.d(getClass().getSimpleName() + " init");
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        context = base;
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }


}
