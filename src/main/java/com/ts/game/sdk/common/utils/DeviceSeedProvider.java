package com.ts.game.sdk.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * A stable device string that needs no runtime permission: the ANDROID_ID, or "" when the device
 * has none (DeviceInfo then falls back to a stored random id).
 */
public class DeviceSeedProvider {

    public static String getDeviceSeed(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSeed(Context context) {
        return getDeviceSeed(context);
    }
}
