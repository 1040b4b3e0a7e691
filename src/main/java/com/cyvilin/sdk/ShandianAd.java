/*
 * Adapts the host SDK's ad interface to the TSPlatform reward video service. Only showAd type 0
 * does anything: it checks that reward ads are enabled, loads one, and shows it as soon as it is
 * cached. Show, error, close and reward events are then forwarded to the caller's AdListener. Any
 * other type is ignored without a callback, and the init, login, registration and lifecycle hooks
 * are empty.
 */
package com.cyvilin.sdk;

import android.app.Activity;
import android.content.Intent;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.base.IAd;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.game.sdk.plugin.ad.RewardVideoAdListener;
import com.ts.game.sdk.TSPlatform;
import com.ts.game.sdk.plugin.advertisement.ILoadAdListener;
import com.ts.game.sdk.plugin.advertisement.IShowAdListenter;

/**
 * Holds no state; every ad call goes to the TSPlatform singleton.
 */
public class ShandianAd implements IAd {

    @Override
    public void init(IPresenter presenter) {
    }

    @Override
    public void login(String params) {
    }

    @Override
    public void setDevice(String params) {
    }

    @Override
    public void register(String params) {
    }

    @Override
    public boolean isInited() {
        // Always true; init does nothing, so there is nothing to wait for.
        return true;
    }

    @Override
    public boolean isSupportMethod(String params) {
        // No method name is reported as supported.
        return false;
    }

    @Override
    public void onPlayerStatusChange(FSGamePlayerInfo playerInfo) {
    }

    @Override
    public void showAd(final Activity activity, int type, AdOptions options, final AdListener listener) {
        // Only type 0, the reward video, is handled. Other types return without touching the
        // listener.
        switch (type) {
            case 0:// 激励视频广告
                // When reward ads are disabled, the caller gets onAdLoadFailed right away instead
                // of a load attempt.
                if (TSPlatform.getInstance().isRewardAdEnable()) {
                    // Loading and showing are chained: the ad is shown from the cached callback,
                    // so every successful load is followed by a show.
                    TSPlatform.getInstance().loadRewardAd(activity, new ILoadAdListener() {
                        @Override
                        public void onLoadError(String errorMsg) {
                            Log.w("sdk load reward ad error :" + errorMsg);
                            if (listener != null) {
                                listener.onAdLoadFailed(errorMsg);
                            }
                        }

                        @Override
                        public void onRewardVideoCached() {
                            showRewardAd(activity, listener);
                        }
                    });
                } else {
                    Log.e("不支持激励广告");
                    if (listener != null) {
                        listener.onAdLoadFailed("unsupported reward video");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps each show event to the AdListener, passing an empty string where the listener takes an
     * identifier.
     */
    private void showRewardAd(Activity activity, final AdListener listener) {
        TSPlatform.getInstance().showRewardAd(activity, new IShowAdListenter() {
            @Override
            public void onAdShow() {
                Log.d("sdk start show reward ad ");
                if (listener != null) {
                    listener.onAdShow("");
                }
            }

            @Override
            public void onShowError(String msg) {
                Log.d("sdk show reward ad error: " + msg);
                if (listener != null) {
                    listener.onAdShowFailed("", msg);
                }
            }

            @Override
            public void onAdClose() {
                Log.d("sdk close reward ad ");
                if (listener != null) {
                    listener.onAdClose("");
                }
            }

            // Completion is only logged. The caller learns of the end through onAdClose and of the
            // reward through onRewardArrived.
            @Override
            public void onAdComplete() {
                Log.d("sdk show reward ad complete");
            }

            @Override
            public void onRewardArrived(boolean isValid, String rewardName, int rewardAmount) {
                Log.d("sdk show reward ad success, isRewardValid: " + isValid + ", rewardName: " + rewardName + ", rewardAmount: " + rewardAmount);
                // The reward is passed on only when the platform marks it valid and the listener
                // is a RewardVideoAdListener. The payload carries the name but not the amount,
                // e.g. name Coins gives {"rewardName":"Coins"}.
                if (isValid && listener != null) {
                    if (listener instanceof RewardVideoAdListener) {
                        ((RewardVideoAdListener) listener).onAdReward("{\"rewardName\":\"" + rewardName + "\"}");
                    }
                }
            }
        });
    }

    /**
     * The lifecycle hooks below do nothing here; ShandianSDK forwards the activity lifecycle to
     * the platform.
     */
    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }
}
