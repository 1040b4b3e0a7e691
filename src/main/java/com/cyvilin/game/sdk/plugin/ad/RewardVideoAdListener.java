package com.cyvilin.game.sdk.plugin.ad;

/**
 * A reward video's listener also hears of the reward, as JSON.
 */
public interface RewardVideoAdListener extends AdListener {

    void onAdReward(String json);
}
