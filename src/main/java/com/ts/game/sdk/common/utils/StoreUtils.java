/*
 * Thin typed wrappers over one private preferences file: each getter or setter opens it through
 * prefs and reads or writes a single key. Writes use apply, which updates the in-memory copy at
 * once and writes to disk in the background, so a read right after a put already sees the new
 * value.
 */
package com.ts.game.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All SDK keys live in one preferences file, whichever Context (Activity or Application) is
 * passed, so a value written from one screen is read back anywhere.
 */
public class StoreUtils {

    private static final String STORE_NAME = "ts_sdk_store";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null, not "", so callers should test with TextUtils.isEmpty.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // Passing null as the value removes the key, so a later getString returns null again.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
