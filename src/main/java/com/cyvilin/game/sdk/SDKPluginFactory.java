package com.cyvilin.game.sdk;

import android.text.TextUtils;

import com.cyvilin.common.Log;

/**
 * Makes the plugin configured for a type (PLUGIN_1 ... PLUGIN_7 in the SDK configuration), and
 * the default plugin of a type (DEFAULT_PLUGIN_1: the SDK's own user plugin).
 */
public class SDKPluginFactory {

    private static final SDKPluginFactory INSTANCE = new SDKPluginFactory();

    public static SDKPluginFactory getInstance() {
        return INSTANCE;
    }

    /** A new plugin of the configured class, or null when none is set or it can't be made. */
    public Object initPlugin(int pluginType) {
        return newPlugin("PLUGIN_" + pluginType);
    }

    /** A new default plugin of the type (DEFAULT_PLUGIN_n), or null. */
    public Object initDefaultPlugin(int pluginType) {
        return newPlugin("DEFAULT_PLUGIN_" + pluginType);
    }

    private Object newPlugin(String key) {
        String className = SDKConfigManager.get().getSDKConfig().getString(key);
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
