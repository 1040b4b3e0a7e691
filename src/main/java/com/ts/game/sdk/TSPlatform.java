/*
 * Public entry point of the game SDK: a lazily created singleton whose other methods each pass
 * their arguments to SdkFacade.getInstance() and keep no state of their own. Several methods reach
 * facade methods under different names, which matters when tracing a call: showProtocol goes to
 * init, submit to submitRoleData, logout to resetLoginState, exit to showExitGameDialog, and the
 * reward ad methods to showAd, isAdReady and loadAd. The lifecycle group passes the host Activity
 * and the framework's arguments through unchanged.
 */
package com.ts.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ts.game.sdk.data.UInitParams;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.plugin.advertisement.ILoadAdListener;
import com.ts.game.sdk.plugin.advertisement.IShowAdListenter;
import com.ts.game.sdk.service.IInitListener;
import com.ts.game.sdk.service.ILogoutListener;
import com.ts.game.sdk.service.IPrivacyListener;
import com.ts.game.sdk.service.SdkFacade;
import com.ts.game.sdk.service.login.ILoginListener;
import com.ts.game.sdk.service.pay.IPayListener;

/**
 * TSDK对外接口类
 */
public class TSPlatform {


    /**
     * Created on the first getInstance call; the class holds no other fields.
     */
    private static TSPlatform instance;

    public static TSPlatform getInstance() {
        if (instance == null) {
            instance = new TSPlatform();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param oActivity 当前游戏主Activity
     */
    public void init(Activity oActivity, IInitListener listener) {
        // Forwards to the facade's initSdk, a different facade method from the init that
        // showProtocol calls.
        SdkFacade.getInstance().initSdk(oActivity, listener);
    }

    /**
     * Passes the Activity and the base Context unchanged to the facade's onAttachBaseContext.
     */
    public void attachBaseContext(Activity activity, Context context) {
        SdkFacade.getInstance().onAttachBaseContext(activity, context);
    }

    /**
     * Reaches the facade's init, carrying the UInitParams and the privacy listener.
     */
    public void showProtocol(Activity oActivity, UInitParams initParams, IPrivacyListener listener) {
        SdkFacade.getInstance().init(oActivity, initParams, listener);
    }

    /**
     * Lifecycle methods from here on forward to the facade's handlers of the same name. The host
     * Activity must call each one from its own matching override.
     */
    public void onCreate(Activity activity) {
        SdkFacade.getInstance().onCreate(activity);
    }

    /**
     * 登陆
     *
     * @param oActivity 当前游戏主Activity
     */
    public void login(Activity oActivity, ILoginListener listener) {
        SdkFacade.getInstance().login(oActivity, listener);
    }

    public void setLogoutListener(ILogoutListener listener) {
        // Registers the listener on the facade; this is separate from logout below, which takes no
        // listener.
        SdkFacade.getInstance().setLogoutListener(listener);
    }

    /**
     * 数据上报
     *
     * @param oActivity 当前游戏主Activity
     * @param roleData  数据
     */
    public void submit(Activity oActivity, URoleData roleData) {
        // Forwards the role data to the facade's submitRoleData.
        SdkFacade.getInstance().submitRoleData(oActivity, roleData);
    }

    /**
     * 支付
     *
     * @param oActivity 当前游戏主Activity
     * @param uOrder    支付参数
     * @param pListener 支付回调
     */
    public void pay(Activity oActivity, UOrder uOrder, IPayListener pListener) {
        // The order and the pay listener pass unchanged to the facade's pay.
        SdkFacade.getInstance().pay(oActivity, uOrder, pListener);
    }

    /**
     * 显示悬浮窗
     *
     * @param oActivity 当前游戏主Activity
     */
    public void showFloatView(Activity oActivity) {
        // Forwards to showFloatingView; hideFloatView below mirrors it with hideFloatingView.
        SdkFacade.getInstance().showFloatingView(oActivity);
    }

    /**
     * 隐藏悬浮窗
     *
     * @param oActivity 当前游戏主Activity
     */
    public void hideFloatView(Activity oActivity) {
        SdkFacade.getInstance().hideFloatingView(oActivity);
    }

    /**
     * 注销
     *
     * @param oActivity 当前游戏主Activity
     */
    public void logout(Activity oActivity) {
        // Forwards to resetLoginState, and unlike login it passes no listener.
        SdkFacade.getInstance().resetLoginState(oActivity);
    }

    /**
     * 退出游戏
     *
     * @param oActivity 当前游戏主Activity
     */
    public void exit(Activity oActivity) {
        // Forwards to showExitGameDialog with the same Activity.
        SdkFacade.getInstance().showExitGameDialog(oActivity);
    }

    public void onResume(Activity oActivity) {
        SdkFacade.getInstance().onResume(oActivity);
    }

    public void onPause(Activity oActivity) {
        SdkFacade.getInstance().onPause(oActivity);
    }

    public void onDestroy(Activity oActivity) {
        SdkFacade.getInstance().onDestroy(oActivity);
    }

    public void onStart(Activity oActivity) {
        SdkFacade.getInstance().onStart(oActivity);
    }

    public void onStop(Activity oActivity) {
        SdkFacade.getInstance().onStop(oActivity);
    }

    public void onActivityResult(Activity oActivity, int requestCode, int resultCode, Intent data) {
        SdkFacade.getInstance().onActivityResult(oActivity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity oActivity) {
        SdkFacade.getInstance().onBackPressed(oActivity);
    }

    public void onRestart(Activity oActivity) {
        SdkFacade.getInstance().onRestart(oActivity);
    }

    public void onNewIntent(Activity oActivity, Intent intent) {
        SdkFacade.getInstance().onNewIntent(oActivity, intent);
    }

    public void onConfigurationChanged(Activity oActivity, Configuration newConfig) {
        SdkFacade.getInstance().onConfigurationChanged(oActivity, newConfig);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The public name lacks the "s" in the facade's onRequestPermissionsResult; both arrays
        // pass through unchanged.
        SdkFacade.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }



    /**
     * The reward ad calls map to the facade's generic showAd, isAdReady and loadAd;
     * isRewardAdEnable returns the facade's answer unchanged.
     */
    public void showRewardAd(Activity activity, IShowAdListenter shower) {
        SdkFacade.getInstance().showAd(activity, shower);
    }

    public boolean isRewardAdEnable() {
        return SdkFacade.getInstance().isAdReady();
    }

    public void loadRewardAd(Activity activity, ILoadAdListener callback) {
        SdkFacade.getInstance().loadAd(activity, callback);
    }

}
