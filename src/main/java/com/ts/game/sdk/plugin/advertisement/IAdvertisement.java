/*
 * Reward-video plugin contract: load first, then show, with isRewardAdEnable telling callers
 * whether reward ads can be offered.
 */
package com.ts.game.sdk.plugin.advertisement;

import android.app.Activity;

import com.ts.game.sdk.plugin.IPlugin;

public interface IAdvertisement extends IPlugin {
    String TYPE = "advertisement";

    void loadRewardAd(Activity activity, ILoadAdListener iLoadAdListener);
    void showRewardAd(Activity activity, IShowAdListenter iShowAdListenter);
    boolean isRewardAdEnable();
}
