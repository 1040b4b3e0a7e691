/*
 * Adapts the TopOn reward-video SDK to the IAdvertisement plugin interface. init, loadRewardAd and
 * showRewardAd each return at once, with no callback, when GlobalConfig holds a null or empty
 * TopOn app ID. The first loadRewardAd that passes this check creates one ATRewardVideoAd and
 * attaches one listener, and every call then asks it to load. That listener sends load results to
 * the listener stored by the latest loadRewardAd, and playback, reward and close events to the one
 * stored by the latest showRewardAd. showRewardAd plays only an ad that is already loaded.
 */
package com.ts.game.sdk.plugin.advertisement.topon;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.DeviceInfoCallback;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.UParams;
import com.ts.game.sdk.plugin.advertisement.IAdvertisement;
import com.ts.game.sdk.plugin.advertisement.ILoadAdListener;
import com.ts.game.sdk.plugin.advertisement.IShowAdListenter;

/**
 * TopOn 的广告
 */
public class TopOnAdvertisement implements IAdvertisement {
    /**
     * Becomes true only after ATSDK.init has been called; init leaves it false when the app ID is
     * missing.
     */
    private boolean isInited = false;
    /**
     * Created once and reused afterward, so the activity and placement ID of the first qualifying
     * loadRewardAd stay in force for all later loads and shows.
     */
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * Listener passed to the latest showRewardAd call; the play, reward and close callbacks read
     * this field at the moment they fire.
     */
    private IShowAdListenter iShowAdListenter ;
    /** Likewise the listener of the latest loadRewardAd call, which the load callbacks reach. */
    private ILoadAdListener iLoadAdListener;

    @Override
    public void init(Context context, UParams params) {
        // A null or empty TopOn app ID disables this plugin: ATSDK is never touched and isInited
        // stays false.
        if (GlobalConfig.getInstance().getTopOnAppID()==null||GlobalConfig.getInstance().getTopOnAppID().equals(""))
        {
            Log.d("TSDK", "TopOnAdvertisement getTopOnAppID is null ,not support init");
            return;
        }
        Log.d("TSDK", "TopOnAdvertisement init begin:");
        ATSDK.setNetworkLogDebug(false);
        Log.i("TSDK", "TopOn SDK version: " + ATSDK.getSDKVersionName());
        String APP_ID = GlobalConfig.getInstance().getTopOnAppID();
        String APP_KEY = GlobalConfig.getInstance().getTopOnAppKey();
        // The callback only logs the device info string the SDK reports; init goes on without
        // waiting for it.
        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String str) {
                Log.i("TSDK", "deviceInfo: " + str);
            }
        });
        // Unlike the app ID, the app key is passed without a null or empty check.
        ATSDK.init(context, APP_ID, APP_KEY);
        isInited = true;
    }

    @Override
    public boolean isRewardAdEnable() {
        // True when either the CSJ or the TopOn app ID is non-null and non-empty; for example, a
        // CSJ ID with an empty TopOn ID yields true, while the methods of this class still return
        // early.
        return (GlobalConfig.getInstance().getCsjAppID() != null && !GlobalConfig.getInstance().getCsjAppID().equals(""))
                || (GlobalConfig.getInstance().getTopOnAppID() != null && !GlobalConfig.getInstance().getTopOnAppID().equals(""));
    }

    /**
     * 这里是ATRewardVideoListener是topon的广告的各种回调函数，这里统一回调给游戏处理
     */
    @Override
    public void loadRewardAd(final Activity activity, final ILoadAdListener iLoadAdListener) {
        if (GlobalConfig.getInstance().getTopOnAppID()==null||GlobalConfig.getInstance().getTopOnAppID().equals(""))
        {
            Log.d("TSDK", "TopOnAdvertisement getTopOnAppID is null ,not support loadRewardAd");
            return;
        }
        // Stored on every call, so the listener created below, which reads this field through
        // TopOnAdvertisement.this rather than the parameter, reports to the caller of the latest
        // load, not the first.
        this.iLoadAdListener = iLoadAdListener;
        //加载广告
        if (mRewardVideoAd == null) {
            String placementId = GlobalConfig.getInstance().getTopOnPlacementID();
            // Uses the placement ID from GlobalConfig; showRewardAd later enters its scenario with
            // the same configured ID.
            mRewardVideoAd = new ATRewardVideoAd(activity, placementId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdLoaded");
                    // Load success and failure go to the load listener; the failure passes the
                    // platform message and logs the full error info.
                    TopOnAdvertisement.this.iLoadAdListener.onRewardVideoCached();
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.e("TSDK", "topon onRewardedVideoAdFailed:"+adError.getFullErrorInfo());
                    TopOnAdvertisement.this.iLoadAdListener.onLoadError(adError.getPlatformMSG());
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdPlayStart");
                    // Playback callbacks go to the listener stored by the most recent
                    // showRewardAd, not to the load listener.
                    iShowAdListenter.onAdShow();
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdPlayEnd");
                    iShowAdListenter.onAdComplete();
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    Log.e("TSDK", "topon onRewardedVideoAdPlayFailed:"+adError.getFullErrorInfo());
                    iShowAdListenter.onShowError(adError.getPlatformMSG());
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdClosed");
                    iShowAdListenter.onAdClose();
                    // After the close is reported, GDTAdSdk is asked to show its open-or-install
                    // app dialog; a button click there is only logged.
                    GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
                        @Override
                        public void onButtonClick(int type) {
                            Log.d("TSDK", "topon setRewardAdInteractionListener showOpenOrInstallAppDialog");
                        }
                    });
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    Log.d("TSDK", "topon setRewardAdInteractionListener onReward");
                    // Always reports the reward as granted (true), with the scenario reward name
                    // and number taken from ATAdInfo.
                    iShowAdListenter.onRewardArrived(true,atAdInfo.getScenarioRewardName(),atAdInfo.getScenarioRewardNumber());
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    //广告点击
                    Log.d("TSDK", "topon setRewardAdInteractionListener onRewardedVideoAdPlayClicked");
                }
            });
        }
        // Runs on every call, including the first, so repeated loadRewardAd calls each start a new
        // load on the same ad object.
        mRewardVideoAd.load();
    }

    @Override
    /**
     * 承接上述mRewardVideoAd，在播放前要进行广告是否load成功的判断。
     */
    public void showRewardAd(Activity activity, IShowAdListenter iShowAdListenter) {
        if (GlobalConfig.getInstance().getTopOnAppID()==null||GlobalConfig.getInstance().getTopOnAppID().equals(""))
        {
            Log.d("TSDK", "TopOnAdvertisement getTopOnAppID is null ,not support showRewardAd");
            return;
        }
        this.iShowAdListenter = iShowAdListenter ;
        // Enters the scenario with the configured placement ID and the same scenario string that
        // show receives below.
        ATRewardVideoAd.entryAdScenario(GlobalConfig.getInstance().getTopOnPlacementID(), "YOUR_TOPON_SCENARIO_ID");
        // Before any load the show fails at once. If no ad is ready, nothing is shown and the
        // stored listener gets no callback.
        if (mRewardVideoAd == null) {
            iShowAdListenter.onShowError("reward video not loaded");
        } else if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(activity, "YOUR_TOPON_SCENARIO_ID");
        }
    }

}
