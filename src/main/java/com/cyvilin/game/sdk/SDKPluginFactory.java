package com.cyvilin.game.sdk;

import android.text.TextUtils;

import com.cyvilin.common.Log;

/**
 * Makes the plugin configured for a type (PLUGIN_1 ... PLUGIN_7 in the SDK configuration).
 */
public class SDKPluginFactory {

    private static final SDKPluginFactory INSTANCE = new SDKPluginFactory();

    public static SDKPluginFactory getInstance() {
        return INSTANCE;
    }

    /** A new plugin of the configured class, or null when none is set or it can't be made. */
    public Object initPlugin(int pluginType) {
        String className = SDKConfigManager.get().getSDKConfig().getString("PLUGIN_" + pluginType);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.e("can't load plugin " + className + ": " + e);
            return null;
        }
    }
}
