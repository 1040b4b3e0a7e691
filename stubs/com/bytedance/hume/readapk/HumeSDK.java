// Stand-in for the Hume (Ocean Engine) channel reader, which reads the sub-package channel written
// into the APK. This install carries none: getChannel answers null until a test or the start sets
// one through setChannel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    private static String channel;

    /** Sets the channel this install answers; null means the APK carries none. */
    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel(Context context) {
        return channel;
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
