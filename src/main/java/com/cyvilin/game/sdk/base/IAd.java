/*
 * Declares the advertising plugin, whose plugin type is 7 (the download plugin's is 6). showAd
 * takes one of the AD_* type codes together with options and a listener. The activity and
 * player-status callbacks let the plugin follow the host's lifecycle and account events. Each ad
 * type has an int code and a matching string name. PLATFORM_ALL is 0 and the other platform codes
 * run from 101 to 107.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;

public interface IAd extends IPlugin{
    int PLUGIN_TYPE = 7;

    // 广告平台
    int PLATFORM_ALL = 0;
    int PLATFORM_ADMOB = 101;
    int PLATFORM_GDT = 102;
    int PLATFORM_MINTEGRAL = 103;
    int PLATFORM_TOUTIAO = 104;
    int PLATFORM_SIGMOBI = 105;
    int PLATFORM_BAIDU = 106;
    int PLATFORM_KUAISHOU = 107;

    // 广告类型
    int AD_REWARD_VIDEO = 0;
    String AD_REWARD_VIDEO_NAME = "rewarded";
    int AD_INTERSTITIAL = 1;
    String AD_INTERSTITIAL_NAME = "interstitial";
    int AD_BANNER = 2;
    String AD_BANNER_NAME = "banner";
    int AD_SPLASH = 3;
    String AD_SPLASH_NAME = "splash";
    int AD_NATIVE = 4;
    String AD_NATIVE_NAME = "native";
    int AD_FULL_VIDEO = 5;
    String AD_FULL_VIDEO_NAME = "radio";

    void showAd(Activity activity, int type, AdOptions options, AdListener listener);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onPlayerStatusChange(FSGamePlayerInfo params);

    void init(IPresenter iPresenter);

    boolean isInited();

    void setDevice(String device);

    void register(String register);

    void login(String uuid);
}
