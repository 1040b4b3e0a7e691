package com.cyvilin.common;

/**
 * SDK log over android.util.Log, under one tag. Messages below the level are dropped
 * (2 = verbose, 5 = warnings and errors only).
 */
public class Log {

    private static final String TAG = "FSSDK";
    private static int level = android.util.Log.VERBOSE;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String msg) {
        if (level <= android.util.Log.DEBUG) android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= android.util.Log.INFO) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (level <= android.util.Log.WARN) android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
