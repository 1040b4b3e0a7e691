// Stand-in for the Kwai (Kuaishou) monitor's channel reader, which reads the sub-package channel
// written into the APK. This install carries none: getChannel answers null until a test or the
// start sets one through setChannel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    private static String channel;

    /** Sets the channel this install answers; null means the APK carries none. */
    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
