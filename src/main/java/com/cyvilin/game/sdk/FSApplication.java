/*
 * Builds the SDK configuration when the base context is attached, creates each class listed under
 * APPLICATION_LISTENERS by reflection, and then forwards attach, create and configuration-change
 * events to those listeners in list order.
 */
package com.cyvilin.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.IApplicationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The application the manifest names: it sets up SDKConfigManager and drives the channels'
 * application listeners (APPLICATION_LISTENERS in the SDK configuration, comma separated).
 */
public class FSApplication extends Application {

    private final List<IApplicationListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before the listeners are loaded, since their class names are read from this
        // configuration.
        SDKConfigManager.init(base);
        String names = SDKConfigManager.get().getSDKConfig().getString("APPLICATION_LISTENERS");
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                try {
                    // Each name needs an accessible no-argument constructor and must implement
                    // IApplicationListener; any failure, a bad cast included, is caught, logged
                    // and skipped, and the other names still load.
                    listeners.add((IApplicationListener) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
                } catch (Throwable e) {
                    Log.e("can't load application listener " + name + ": " + e);
                }
            }
        }
        for (IApplicationListener listener : listeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each listener gets the same SDKParams object that attachBaseContext loaded.
        for (IApplicationListener listener : listeners) {
            listener.onProxyCreate(SDKConfigManager.get().getSDKConfig());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
}
