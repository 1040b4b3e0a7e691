/*
 * Reward-video plugin built on the TTAdSdk library. init reads the CSJ app ID and placement ID
 * from GlobalConfig and starts the SDK. loadRewardAd requests a preloaded ad and stores it once
 * its video is cached. showRewardAd plays the stored ad and maps the SDK's interaction callbacks
 * onto IShowAdListenter. The stored ad and codeId are instance state shared by these calls, so
 * init must come before load, and a load must reach its cached callback before show can play
 * anything.
 */
package com.ts.game.sdk.plugin.advertisement.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UParams;
import com.ts.game.sdk.plugin.advertisement.IAdvertisement;
import com.ts.game.sdk.plugin.advertisement.ILoadAdListener;
import com.ts.game.sdk.plugin.advertisement.IShowAdListenter;

public class CSJAdvertisement implements IAdvertisement {
    /**
     * Set only when a load reaches its cached callback and never cleared in this class, so a later
     * show reuses the last cached ad.
     */
    private TTRewardVideoAd ttRewardVideoAd;

    /**
     * Placement ID copied from GlobalConfig during init; it stays null if init returned early,
     * which makes loadRewardAd give up.
     */
    private String codeId;

    @Override
    public void init(Context context, UParams params) {
        // A null or empty CSJ app ID makes init return before anything else, so the SDK is never
        // initialised and codeId stays unset.
        if (GlobalConfig.getInstance().getCsjAppID()==null||GlobalConfig.getInstance().getCsjAppID().equals("")){
            Log.d("TSDK", "CSJAdvertisement getCsjAppID is null ,not support init");
            return;
        }
        Log.d("TSDK", "CSJAdvertisement init begin:");
        String csjAppID = GlobalConfig.getInstance().getCsjAppID();
        // codeId is assigned before the SDK is initialised, so it holds the placement ID even if
        // the SDK start later fails.
        codeId = GlobalConfig.getInstance().getCsjPlacementID();
        // 获取appname
        String appName = ResourceUtils.getString(context, "R.string.app_name");

        //初始化SDK
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(csjAppID)  // 穿山甲视频广告APPID
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName) // 在媒体后台注册的app名称
                        .titleBarTheme(1) //落地页主题 暗色和亮色
                        .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                        .debug(false) //关闭穿山甲日志输出
                        .directDownloadNetworkType(4)//允许直接下载的网络状态集合
                        .supportMultiProcess(false)
                        .customController(new TTCustomController() {
                            // Every controller method returns true, granting the SDK each
                            // capability it asks about here, including phone state, location and
                            // the Android ID.
                            @Override
                            public boolean isCanUseWifiState() {
                                return true; // 是否允许sdk读取用户的联网状态
                            }

                            @Override
                            public boolean alist() {
                                return true;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return true;
                            }
                            @Override
                            public boolean isCanUseLocation() {
                                return true; // 是否允许sdk在提供的定位信息范围内，获得用户的定位信息
                            }
                            @Override
                            public boolean isCanUseAndroidId() {
                                return true;
                            }
                        })
                        .build());
        // start runs after init, and its callback only logs. A failed start therefore never
        // reaches this plugin's callers, and init itself returns no result.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d("TSDK","CSJ init result = success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.d("TSDK","CSJ init result = fail, code =  "+code+", error: "+msg);
            }
        });
    }

    /**
     * True if either the CSJ app ID or the TopOn app ID is non-empty. Whether an ad is cached
     * plays no part; for example, an empty CSJ ID with a TopOn ID set still gives true.
     */
    @Override
    public boolean isRewardAdEnable() {
        return (GlobalConfig.getInstance().getCsjAppID() != null && !GlobalConfig.getInstance().getCsjAppID().equals(""))||(GlobalConfig.getInstance().getTopOnAppID()!=null&&!GlobalConfig.getInstance().getTopOnAppID().equals(""));
    }

    @Override
    public void loadRewardAd(Activity activity, ILoadAdListener iLoadAdListener) {
        // Both early returns here and below leave the listener uncalled, so a caller waiting on it
        // gets neither a cached nor an error callback.
        if (GlobalConfig.getInstance().getCsjAppID()==null||GlobalConfig.getInstance().getCsjAppID().equals("")){
            Log.d("TSDK", "CSJAdvertisement getCsjAppID is null ,not support loadRewardAd");
            return;
        }
        if (codeId==null||codeId.equals("")){
            Log.d("TSDK", "CSJ loadRewardVideoAd fail, codeId is null ");
            return;
        }
        // A fresh native loader is created on each call from the given activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //step5:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.PRELOAD)//用于标注此次的广告请求用途为预加载（当做缓存）
                .build();

        //step6:请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("TSDK","loadRewardVideoAd onError code = "+code+", s:"+message);
                // Only the message is passed to the listener; the error code is just logged.
                iLoadAdListener.onLoadError(message);
            }

            // These two callbacks are empty; the overload that takes the ad, below, is the one
            // that stores it and notifies the caller.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

            }

            //视频资源缓存完成后保存广告，供展示时使用
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Each successful cache replaces any ad stored earlier.
                ttRewardVideoAd = ad;
                iLoadAdListener.onRewardVideoCached();
            }
        });
    }

    @Override
    public void showRewardAd(Activity activity, IShowAdListenter iShowAdListenter) {
        // Unlike the null-ad case below, a missing app ID returns without notifying the listener.
        if (GlobalConfig.getInstance().getCsjAppID()==null||GlobalConfig.getInstance().getCsjAppID().equals("")){
            Log.d("TSDK", "CSJAdvertisement getCsjAppID is null ,not support showRewardAd");
            return;
        }
        // Needs an earlier load that reached onRewardVideoCached; that callback is the only place
        // the ad field is set. Without it the show fails at once.
        if (ttRewardVideoAd == null) {
            iShowAdListenter.onShowError("reward video not loaded");
            return;
        }
        ttRewardVideoAd.showRewardVideoAd(activity);
        // One interaction listener is attached per show call. It translates SDK events into
        // IShowAdListenter calls, passing show and close straight through.
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                //广告展示
                Log.d("TSDK","CSJ setRewardAdInteractionListener onAdShow");
                iShowAdListenter.onAdShow();
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                //激励视频准许获取奖励触发的回调
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Log.d("TSDK","CSJ setRewardAdInteractionListener onRewardArrived, rewardType = "+rewardType);
                // Only rewardType 0 is forwarded, with the name and amount taken from the extras
                // bundle through RewardBundleModel; other types are only logged.
                if (rewardType==0){
                    iShowAdListenter.onRewardArrived( isRewardValid,rewardBundleModel.getRewardName(),rewardBundleModel.getRewardAmount());
                }
            }

            @Override
            public void onAdVideoBarClick() {
                //广告的下载bar点击回调
                Log.d("TSDK","CSJ setRewardAdInteractionListener onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                //广告关闭
                Log.d("TSDK","CSJ setRewardAdInteractionListener onAdClose");
                iShowAdListenter.onAdClose();
            }

            // Forwarded as onAdComplete, separately from onAdClose.
            @Override
            public void onVideoComplete() {
                //视频播放完成回调
                Log.d("TSDK","CSJ setRewardAdInteractionListener onVideoComplete");
                iShowAdListenter.onAdComplete();
            }

            @Override
            public void onVideoError() {
                //视频播放失败回调
                Log.d("TSDK","CSJ setRewardAdInteractionListener onVideoError");
                // Playback errors reach the caller as onShowError with an empty message.
                iShowAdListenter.onShowError("");
            }

            // Left empty; rewards are delivered only through onRewardArrived above.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
            }


            // A skip is only logged; no listener method is called for it.
            @Override
            public void onSkippedVideo() {
                Log.d("TSDK","CSJ setRewardAdInteractionListener onSkippedVideo");
            }
        });
        // Download events are only logged; none of them reach IShowAdListenter.
        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("TSDK","CSJ setDownloadListener onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("TSDK","CSJ setDownloadListener onDownloadActive");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("TSDK","CSJ setDownloadListener onDownloadPaused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("TSDK","CSJ setDownloadListener onDownloadFailed");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("TSDK","CSJ setDownloadListener onDownloadFinished");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("TSDK","CSJ setDownloadListener onInstalled");
            }
        });
    }

}
