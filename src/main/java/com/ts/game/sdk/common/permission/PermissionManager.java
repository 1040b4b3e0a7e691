package com.ts.game.sdk.common.permission;

import android.app.Activity;

import com.ts.game.sdk.common.log.Log;

import java.util.Arrays;

/**
 * Receives the permission results the host forwards to the SDK. No SDK screen waits on them, so
 * they are only logged.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("TSDK", "PermissionManager::onRequestPermissionsResult requestCode:" + requestCode
                + "; permissions:" + Arrays.toString(permissions) + "; results:" + Arrays.toString(grantResults));
    }
}
