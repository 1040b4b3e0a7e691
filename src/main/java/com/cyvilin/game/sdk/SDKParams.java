/*
 * Reads the SDK's settings from a Properties object. A missing or empty flag gives its default
 * value, and otherwise only "true" (in any letter case, surrounding spaces ignored) counts as on.
 */
package com.cyvilin.game.sdk;

import android.text.TextUtils;

import java.util.Properties;

/**
 * The SDK configuration (assets/fs_sdk_config.properties).
 */
public class SDKParams {

    private final Properties values;

    SDKParams(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public boolean isLogDebug() {
        return getBoolean("LOG_DEBUG", false);
    }

    public boolean isSupportFirstInit() {
        return getBoolean("SUPPORT_FIRST_INIT", false);
    }

    public boolean isDelayRequestPermission() {
        return getBoolean("DELAY_REQUEST_PERMISSION", false);
    }

    public boolean isRequestPermission(boolean defValue) {
        return getBoolean("REQUEST_PERMISSION", defValue);
    }

    private boolean getBoolean(String key, boolean defValue) {
        String value = getString(key);
        // Boolean.parseBoolean returns true only for "true" ignoring case, so "yes" or "1" turn a
        // flag off even when its default is true.
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value.trim());
    }
}
