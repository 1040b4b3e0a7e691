// Stand-in for the TopOn ad SDK's entry point. After init with an app id and key, reward videos
// load and play straight through, granting the reward, all reported later on the main looper, as
// the real SDK does. Tests can make loads or plays fail and set the reward scenarios grant.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class ATSDK {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean inited;
    private static boolean loadFail;
    private static boolean playFail;
    private static String rewardName = "reward";
    private static int rewardNumber = 1;

    /** For tests: loads answer onRewardedVideoAdFailed (no fill). */
    public static void setLoadFail(boolean fail) {
        loadFail = fail;
    }

    /** For tests: plays answer onRewardedVideoAdPlayFailed and grant nothing. */
    public static void setPlayFail(boolean fail) {
        playFail = fail;
    }

    /** The reward a scenario grants per completed play. */
    public static void setReward(String name, int number) {
        rewardName = name;
        rewardNumber = number;
    }

    public static boolean isInited() {
        return inited;
    }

    public static boolean isLoadFail() {
        return loadFail;
    }

    public static boolean isPlayFail() {
        return playFail;
    }

    public static String getRewardName() {
        return rewardName;
    }

    public static int getRewardNumber() {
        return rewardNumber;
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static String getSDKVersionName() {
        return "UA_6.1.0";
    }

    public static void testModeDeviceInfo(Context context, final DeviceInfoCallback callback) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.deviceInfo("{\"AndroidID\":\"" + androidId + "\"}");
            }
        });
    }

    public static void init(Context context, String appId, String appKey) {
        inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
