/*
 * Wraps Android runtime-permission checks for one activity and a callback given at construction.
 * Below API 23 permissions count as granted: checkPermissions returns true, getDeniedPermissions
 * returns an empty array and requestPermissions sends nothing. The grant results come back through
 * the activity. There, isAllGranted judges them, and onPermissionsDenied hands a denial to the
 * callback or shows a toast.
 */
package com.ts.game.sdk.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks for one activity. The request result goes to the activity's
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    private Activity activity;

    private PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Checks against the activity this helper was built with.
     */
    public boolean isPermissionGranted(String[] permissions) {
        return checkPermissions(activity, permissions);
    }

    /**
     * True before API 23 (granted at install) or when every permission is granted.
     */
    public boolean checkPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String[] getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23 nothing is added, so the result is empty. On 23 and above, input order
            // is kept: [CAMERA, RECORD_AUDIO] with only RECORD_AUDIO denied gives [RECORD_AUDIO].
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public boolean isAllGranted(int[] grantResults) {
        // An empty results array counts as not granted. Android delivers empty arrays when the
        // request is interrupted, and this check keeps that from being read as success.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the denial to the callback, or tells the user when there is none.
     */
    public void onPermissionsDenied(Activity activity) {
        if (callback != null) {
            callback.onResult();
        } else {
            // The tip is looked up by resource name. If ts_request_permissions_tip does not exist,
            // ResourceUtils.getString returns the name text itself, and that text is shown.
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_request_permissions_tip"), Toast.LENGTH_SHORT).show();
        }
    }

    public interface PermissionCallback {
        void onResult();
    }
}
