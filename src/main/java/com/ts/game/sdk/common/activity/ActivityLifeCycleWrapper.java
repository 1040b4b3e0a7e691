/*
 * Gives IActivityLifeCycleListener an empty body for each of its callbacks: lifecycle steps, back
 * press, new intents, configuration changes, activity results and permission results. A subclass
 * overrides only the events it handles and inherits a no-op for the rest.
 */
package com.ts.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * A listener that ignores every callback; subclasses override only the ones they need.
 */
public abstract class ActivityLifeCycleWrapper implements IActivityLifeCycleListener {

    @Override
    public void attachBaseContext(Activity activity, Context newBase) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The default drops permission results, so a subclass that needs them must override this.
     */
    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
