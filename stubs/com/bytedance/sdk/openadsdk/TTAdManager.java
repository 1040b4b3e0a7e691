// Stand-in for the CSJ (Pangle) ad SDK's manager: makes the loader, whose reward videos play as
// TTAdSdk describes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
                TTAdSdk.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.isStarted()) {
                            listener.onError(4000, "sdk not started");
                        } else if (TextUtils.isEmpty(adSlot.getCodeId())) {
                            listener.onError(40006, "code id is empty");
                        } else if (TTAdSdk.loadFail) {
                            listener.onError(20001, "no ad fill");
                        } else {
                            RewardVideo ad = new RewardVideo(TTAdSdk.rewardName, TTAdSdk.rewardAmount);
                            listener.onRewardVideoAdLoad(ad);
                            listener.onRewardVideoCached();
                            listener.onRewardVideoCached(ad);
                        }
                    }
                });
            }
        };
    }

    /** A loaded reward video; it can be shown once. */
    private static class RewardVideo implements TTRewardVideoAd {
        private final String rewardName;
        private final int rewardAmount;
        private RewardAdInteractionListener listener;
        private boolean shown;

        RewardVideo(String rewardName, int rewardAmount) {
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final boolean again = shown;
            shown = true;
            // Played later, so a listener set right after this call still hears everything.
            TTAdSdk.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (again || TTAdSdk.playFail) {
                        listener.onVideoError();
                        return;
                    }
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
                    Bundle extra = new Bundle();
                    extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, rewardName);
                    extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, rewardAmount);
                    listener.onRewardArrived(true, 0, extra);
                    listener.onAdClose();
                }
            });
        }
    }
}
