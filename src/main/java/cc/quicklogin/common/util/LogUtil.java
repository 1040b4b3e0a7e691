package cc.quicklogin.common.util;

import android.util.Log;

/**
 * Debug log of the quick-login code, under one tag.
 */
public class LogUtil {
    private static final String TAG = "QuickLogin";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
