package com.cyvilin.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.IActivityListener;
import com.cyvilin.game.sdk.base.IDownload;
import com.cyvilin.game.sdk.base.IPlugin;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.http.entity.UserInfoData;

/**
 * Define plugin event which is
 * invoked by the callback interface of the Activity.
 */

public interface IPluginEvent {

    /**
     * Action ids understood by dispatch. PluginEventImpl ignores any other id.
     */
    int REGISTER_EVENT = 10001;
    int CREATED_ORDER_EVENT = 10002;

    /**
     * Returns the user plugin name.
     */
    String getPluginName();

    /**
     * Returns the buoy or other UI plugin.
     */
    IUI getPluginUI();

    /**
     * Returns if the plugin is supported.
     */
    boolean isSupportPlugin(int type);

    /**
     * Comes from the user plugin, or null when none is installed.
     */
    IActivityListener getActivityListener();

    /**
     * When the plug-in initialization is finished, make do something
     *
     * @param activity       activity in current situation
     * @param listener       listener
     */
    void onFirstInit(Activity activity, OnFirstInitListener listener);

    /**
     * Call this method after all plugins are created.
     */
    void pluginCreated();

    /**
     * The outcome is expected to come back through onLoginFinished.
     */
    void login(Activity activity);

    /**
     * Invoke the {@link #login} method to execute the callback.
     */
    void onLoginFinished(boolean success, UserInfoData userInfo);

    void logout(Activity activity);

    /**
     * A non-empty alias is removed from the push plugin; an empty or null one is skipped.
     */
    void onLogoutFinished(boolean success, String alias);

    void switchAccount(Activity activity);

    void exit(Activity activity);

    /**
     * Invoke the {@link #exit} method to execute the callback.
     */
    void onExitFinished(boolean goExit);

    /**
     * When forcePayPlugin is true and the pay plugin allows overriding, the default pay plugin is
     * used instead.
     */
    void pay(Activity activity, SDKPayParam payParam, boolean forcePayPlugin);

    void onPayFinished(boolean success);

    /**
     * The user plugin receives role data only if it supports "submitExtraData", while analytics
     * gets every update.
     */
    void onPlayerStatusChange(Activity activity, FSGamePlayerInfo info);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * Invoke a method of the user plugin.
     *
     * @param methodName method name
     * @param args     params
     */
    Object invokeMethod(String methodName, Object... args);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    /**
     * Build the plug-in of the type pluginType, falling back to a default one where provided.
     *
     * @param pluginType      plugin type
     * @param overridePlugin if it is set true and the plugin supports it, the default plugin is used.
     * @param <T>             return typeof IPlugin
     * @return the plugin which is from the SDK itself or from game, or null for unsupported types.
     */
    <T extends IPlugin> T buildPlugin(int pluginType, boolean overridePlugin);

    /**
     * Reload this plug-in.
     *
     * @param pluginType      plugin type
     * @param overridePlugin if it is set true and the plugin supports it, the default plugin is used.
     */
    void reloadPlugin(int pluginType, boolean overridePlugin);

    /**
     * argument may be null. Analytics is then skipped, and the ad plugin still receives an empty
     * account.
     */
    void dispatch(int actionID, Bundle argument);

    /**
     * 展示广告
     */
    void showAd(Activity activity, int type, AdOptions adOptions, AdListener adEventListener);

    /**
     * Download something.
     */
    boolean download(Activity activity, String url, boolean showInstallDialog, boolean showNotification,
                     IDownload.OnDownloadCancelListener cancelListener);

    /**
     * Empty string, not null, when no user plugin is installed.
     */
    String getCustomVersion();

    /**
     * Invoke the {@link #onFirstInit(Activity, OnFirstInitListener)} method to execute the callback.
     */
    interface OnFirstInitListener {

        /**
         * resultCode is whatever the user plugin reports; this layer does not interpret it.
         */
        void onResult(int resultCode);
    }
}
