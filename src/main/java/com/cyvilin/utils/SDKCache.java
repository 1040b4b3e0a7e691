/*
 * Stores the SDK's state between runs in one private preferences file, with one static getter and
 * setter per value. Every call fetches the file through the application context, so any context
 * works, and every write uses apply, which saves in the background. Some keys are per account or
 * per game: the account name is appended to a fixed prefix, and for the welfare menu the game id
 * is appended too.
 */
package com.cyvilin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        // The flag is stored as activated, so a fresh install reads false and this returns true
        // until updateActiveStatus runs.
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
        // Each guide tip has its own flag under "guide_tip_" plus its key; an unknown key reads
        // false.
        return prefs(context).getBoolean("guide_tip_" + key, false);
    }

    public static void updateShowGuideTip(Context context, String key, boolean show) {
        prefs(context).edit().putBoolean("guide_tip_" + key, show).apply();
    }

    /** The auto-login box of the login screen; checked until the player unchecks it. */
    public static boolean isCheckedAutoLogin(Context context) {
        return prefs(context).getBoolean("checked_auto_login", true);
    }

    public static void setCheckedAutoLogin(Context context, boolean checked) {
        prefs(context).edit().putBoolean("checked_auto_login", checked).apply();
    }

    /** True when the player has not opened the welfare menu of this game today. */
    public static boolean isMenuNotShownToday(Context context, int gameId, String uname) {
        // The stored value is the local date of the last opening as an eight-digit year-month-day
        // string; a different or missing value means not yet today. For game 7 and account abc the
        // key is welfare_menu_7_abc.
        return !today().equals(prefs(context).getString("welfare_menu_" + gameId + "_" + uname, ""));
    }

    /** The player opened the welfare menu of this game today. */
    public static void setLastShowMenuTime(Context context, int gameId, String uname) {
        prefs(context).edit().putString("welfare_menu_" + gameId + "_" + uname, today()).apply();
    }

    private static String today() {
        // A fixed locale keeps the digits independent of the device language; the date itself is
        // in the device's time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static int getLoginCount(Context context, String uname) {
        return prefs(context).getInt("login_count_" + uname, 0);
    }

    /** Counts one more login of the account. */
    public static void setLoginCount(Context context, String uname) {
        // Reads the stored count and writes it back plus one, so the first login of an account
        // stores 1.
        prefs(context).edit().putInt("login_count_" + uname, getLoginCount(context, uname) + 1).apply();
    }

    public static long getLastShowBindPhoneTime(Context context, String uname) {
        // 0 when the bind-phone prompt has never been recorded for the account; the unit is
        // whatever the caller passed to updateLastShowBindPhoneTime.
        return prefs(context).getLong("bind_phone_time_" + uname, 0);
    }

    public static void updateLastShowBindPhoneTime(Context context, String uname, long time) {
        prefs(context).edit().putLong("bind_phone_time_" + uname, time).apply();
    }
}
