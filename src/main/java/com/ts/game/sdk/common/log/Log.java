package com.ts.game.sdk.common.log;

/**
 * SDK log, forwarded to android.util.Log under the caller's tag. A null message is logged as
 * "null", since callers often pass e.getMessage().
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        android.util.Log.e("TSDK", String.valueOf(tr.getMessage()), tr);
    }
}
