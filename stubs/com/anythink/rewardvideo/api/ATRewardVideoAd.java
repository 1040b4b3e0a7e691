// Stand-in for the TopOn ad SDK's reward video of one placement: load fills it (see ATSDK), show
// plays it once, reporting on the main looper.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;
    private boolean loading;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Marks that the user reached the scenario; the stand-in keeps no statistics. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        ATSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdError error = null;
                if (!ATSDK.isInited()) {
                    error = new AdError("2002", "SDK init error", "");
                } else if (TextUtils.isEmpty(placementId)) {
                    error = new AdError("3003", "Placement ID is empty", "");
                } else if (ATSDK.isLoadFail()) {
                    error = new AdError("4001", "Return Ad is empty", "no fill");
                }
                if (error == null) {
                    ready = true;
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public void show(Activity activity, String scenarioId) {
        if (!ready) {
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId, scenarioId, ATSDK.getRewardName(), ATSDK.getRewardNumber());
        ATSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ATSDK.isPlayFail()) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4006", "Ad play failed", "video error"), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
