/*
 * Defines the callbacks that ActivityLifeCycleManager sends to each registered listener, matching
 * Activity lifecycle, result, permission and configuration events. Each method receives the
 * Activity that raised the event plus that event's own arguments. An implementer must provide a
 * body for every method, because none has a default.
 */
package com.ts.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityLifeCycleListener {

    void attachBaseContext(Activity activity, Context newBase);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Receives the same request code, result code and Intent the Activity got.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
