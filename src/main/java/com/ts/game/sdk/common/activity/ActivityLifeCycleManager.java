/*
 * Forwards activity lifecycle events to listeners stored under string keys in one lazily created
 * instance. Each dispatch method loops over the listeners currently in the map and calls the
 * same-named method on each one with unchanged arguments. Listeners run in HashMap iteration
 * order, not in the order they were added. Adding a listener under a key that already exists
 * replaces the earlier listener, so each key has at most one listener.
 */
package com.ts.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ts.game.sdk.common.log.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActivityLifeCycleManager {

    private static ActivityLifeCycleManager instance;

    /**
     * A key identifies the owner of a listener. Wrapping the map in Collections.synchronizedMap
     * serializes single calls such as put, remove and containsKey.
     */
    private Map<String, IActivityLifeCycleListener> listeners =
            Collections.synchronizedMap(new HashMap<>());

    private ActivityLifeCycleManager(){
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static ActivityLifeCycleManager getInstance() {
        if(instance == null){
            instance = new ActivityLifeCycleManager();
        }
        return instance;
    }

    /**
     * A null or empty key is rejected with a warning and nothing is stored.
     */
    public void addListener(String key, IActivityLifeCycleListener listener){
        if(TextUtils.isEmpty(key)){
            Log.w("TSDK", "ActivityLifeCycleManager::addListener failed.key is empty.");
            return;
        }
        // Adding under an existing key first drops the old listener, so the new one replaces it.
        if(listeners.containsKey(key)){
            listeners.remove(key);
        }
        listeners.put(key, listener);
    }

    public void attachBaseContext(Activity activity, Context baseContext) {
        // With no listeners registered, every dispatch method returns without doing anything.
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.attachBaseContext(activity, baseContext);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onPause(activity);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission and grant arrays through without copying them, so listeners see
        // the caller's arrays.
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for(IActivityLifeCycleListener listener:listeners.values()){
            listener.onStop(activity);
        }
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public void removeListener(String key){
        if(listeners.containsKey(key)){
            listeners.remove(key);
        }
    }
}
