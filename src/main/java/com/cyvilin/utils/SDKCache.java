package com.cyvilin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between runs, in one preferences file.
 */
public class SDKCache {

    private static final String FILE = "fs_sdk_cache";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isShowedPrivacyPolicy(Context context) {
        return prefs(context).getBoolean("showed_privacy_policy", false);
    }

    public static void setShowedPrivacyPolicy(Context context, boolean showed) {
        prefs(context).edit().putBoolean("showed_privacy_policy", showed).apply();
    }

    public static boolean getPrivacyPolicyResult(Context context) {
        return prefs(context).getBoolean("privacy_policy_result", false);
    }

    public static void setPrivacyPolicyResult(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacy_policy_result", agreed).apply();
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", null);
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("device_id", deviceId).apply();
    }

    /** True until the device has been activated once. */
    public static boolean isNeedActive(Context context) {
        return !prefs(context).getBoolean("activated", false);
    }

    public static void updateActiveStatus(Context context) {
        prefs(context).edit().putBoolean("activated", true).apply();
    }

    public static boolean isLastLoginSuccess(Context context) {
        return prefs(context).getBoolean("last_login_success", false);
    }

    public static void setLastLoginSuccess(Context context, boolean success) {
        prefs(context).edit().putBoolean("last_login_success", success).apply();
    }

    public static boolean getIsShowGuideTip(Context context, String key) {
        return prefs(context).getBoolean("guide_tip_" + key, false);
    }

    public static void updateShowGuideTip(Context context, String key, boolean show) {
        prefs(context).edit().putBoolean("guide_tip_" + key, show).apply();
    }
}
