/*
 * Hosts the Unity player and forwards each Android lifecycle, intent, configuration, permission
 * and activity-result callback to FSApi, always after the superclass has handled it. In onCreate
 * it publishes itself as the static mainActivity, which FanShuGameSdk and PermissionSplashActivity
 * use to reach the running activity.
 */
package com.cyvilin.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSApi;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    private static final String TAG = "SDKDemo";
    /**
     * Assigned in onCreate and never cleared in this class, so FanShuGameSdk calls made before
     * onCreate would find it null.
     */
    public static Activity mainActivity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK is told after super, so the Unity player has already seen the result.
        FSApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FSApi.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the Unity player is created before SDK calls can use this
        // activity.
        mainActivity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FSApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FSApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FSApi.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FSApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FSApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSApi.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FSApi.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the project's own Log class, which takes a message without a tag.
        Log.i("onstart");
        FSApi.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FSApi.getInstance().onStop(this);
    }
}
