// Stand-in for the CSJ (Pangle) ad SDK's entry point. start succeeds once init was given an app
// id; loads then fill with a reward video that plays straight through and grants the reward, all
// reported later on the main looper, as the real SDK does. Tests can make loads or plays fail and
// set the reward the placement grants.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static boolean started;

    static boolean loadFail;
    static boolean playFail;
    static String rewardName = "reward";
    static int rewardAmount = 1;

    /** For tests: loads answer onError (no fill). */
    public static void setLoadFail(boolean fail) {
        loadFail = fail;
    }

    /** For tests: plays answer onVideoError and grant nothing. */
    public static void setPlayFail(boolean fail) {
        playFail = fail;
    }

    /** The reward the placement grants per completed play. */
    public static void setReward(String name, int amount) {
        rewardName = name;
        rewardAmount = amount;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        started = config != null && !TextUtils.isEmpty(config.getAppId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    callback.success();
                } else {
                    callback.fail(4000, "app id is empty or init was not called");
                }
            }
        });
    }

    static boolean isStarted() {
        return started;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
