package com.ts.game.sdk.plugin.advertisement.csj;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * The reward name and amount carried by the extra bundle of CSJ's onRewardArrived. A null bundle
 * gives "" and 0.
 */
public class RewardBundleModel {
    private String rewardName = "";
    private int rewardAmount;

    public RewardBundleModel(Bundle extraInfo) {
        if (extraInfo == null) {
            return;
        }
        rewardName = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME, "");
        rewardAmount = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT, 0);
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
