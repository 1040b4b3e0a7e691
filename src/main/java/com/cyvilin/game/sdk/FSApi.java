/*
 * The static facade the game calls: one eager singleton forwards every call to an IPresenter it
 * creates lazily, so SDKPresentImpl is not built until the game's first call. Apart from
 * setLogDebug, which also sets the shared Log level, and requestPermission, which turns its int
 * request code into a string, each method passes its arguments through unchanged. The on* methods
 * mirror the Activity callbacks of the same names and hand them to the presenter.
 */
package com.cyvilin.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.utils.PermissionHelper;

/**
 * The SDK's entry for the game: every call goes to the one presenter, made on first use (the
 * proxy application has set up SDKConfigManager by then).
 */
public final class FSApi {

    private static final FSApi INSTANCE = new FSApi();

    /**
     * Built by presenter() on first need and kept for the life of the process; every public method
     * reads it only through that method.
     */
    private IPresenter presenter;

    private FSApi() {
    }

    public static FSApi getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads calling in at once cannot each build a presenter.
     */
    private synchronized IPresenter presenter() {
        if (presenter == null) {
            presenter = new SDKPresentImpl();
        }
        return presenter;
    }

    /**
     * The flag goes to the presenter first, then sets the SDK log level: VERBOSE lets every
     * message through, while WARN drops debug and info. For example, setLogDebug(false) silences
     * Log.d and Log.i but keeps Log.w and Log.e.
     */
    public void setLogDebug(boolean debug) {
        presenter().setDebug(debug);
        Log.setLevel(debug ? android.util.Log.VERBOSE : android.util.Log.WARN);
    }

    public void initSDK(Activity activity, SDKCallback callback) {
        presenter().init(activity, callback);
    }

    /**
     * Always passes true as the presenter's second argument.
     */
    public void showPrivacyPolicy(Activity activity, SDKCallback.PrivacyPolicyCallBack callBack) {
        presenter().showPrivacyPolicy(activity, true, callBack);
    }

    /** "privacy_policy", "user_agreement", or anything else for the guide: the page in a web dialog. */
    public void popupPrivacyPolicyDialog(Activity activity, String type) {
        presenter().popupPrivacyPolicyDialog(activity, type);
    }

    public void login(Activity activity) {
        presenter().login(activity);
    }

    public void logout(Activity activity) {
        presenter().logout(activity);
    }

    public void switchAccount(Activity activity) {
        presenter().switchAccount(activity);
    }

    public void exit(Activity activity) {
        presenter().exit(activity);
    }

    public void pay(Activity activity, FSPayInfo payInfo) {
        presenter().pay(activity, payInfo);
    }

    public void submitPlayerData(Activity activity, FSGamePlayerInfo playerInfo) {
        presenter().submitPlayerData(activity, playerInfo);
    }

    public void showAd(Activity activity, int type, AdOptions options, AdListener listener) {
        presenter().showAd(activity, type, options, listener);
    }

    public int getGameId() {
        return presenter().getGameId();
    }

    public String getGameBackgroundUrl() {
        return presenter().getGameBackgroundUrl();
    }

    public String getGameLoginUrl() {
        return presenter().getGameLoginUrl();
    }

    public boolean hasPermission(String permission) {
        return presenter().hasPermission(permission);
    }

    /**
     * The int request code is turned into a string, for example 7 becomes "7", and null goes in
     * the presenter's fourth argument.
     */
    public void requestPermission(Activity activity, int requestCode, PermissionGrantedCallback callback, String... permissions) {
        presenter().requestPermission(activity, String.valueOf(requestCode), callback, null, permissions);
    }

    public void onCreate(Activity activity) {
        presenter().onCreate(activity);
    }

    public void onStart(Activity activity) {
        presenter().onStart(activity);
    }

    public void onResume(Activity activity) {
        presenter().onResume(activity);
    }

    public void onPause(Activity activity) {
        presenter().onPause(activity);
    }

    public void onStop(Activity activity) {
        presenter().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        presenter().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        presenter().onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        presenter().onNewIntent(activity, intent);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        presenter().onSaveInstanceState(activity, outState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        presenter().onConfigurationChanged(activity, newConfig);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        presenter().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        presenter().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * A type under FSApi for PermissionHelper's callback; it adds no methods of its own.
     */
    public interface PermissionGrantedCallback extends PermissionHelper.PermissionGrantedCallback {
    }
}
