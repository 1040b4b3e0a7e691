/*
 * Requests runtime permissions from an activity and routes the system's answer back to the
 * request's callbacks. requestPermission checks each permission and answers at once when none is
 * missing. Otherwise it stores a Request under a fresh request code and shows the dialog for the
 * missing ones. The activity must forward its onRequestPermissionsResult to this helper, which
 * finds the Request by that code, removes it, and calls the granted or denied callback. The
 * pending map and the code counter are shared by every caller of the single instance.
 */
package com.cyvilin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and routes the answer to the callbacks of the request.
 */
public class PermissionHelper {

    private static PermissionHelper instance;

    private final SparseArray<Request> pending = new SparseArray<>();
    /**
     * Request codes start here and grow by one for each request that needs the dialog, so each
     * pending request has its own key.
     */
    private int nextCode = 0x5100;

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return Utils.hasPermission(context, permission);
    }

    public void requestPermission(Activity activity, String action, PermissionGrantedCallback granted,
                                  PermissionDeniedCallback denied, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no dialog is shown and the granted callback runs at once with
        // all permissions asked for.
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onPermissionGranted(action, permissions);
            }
            return;
        }
        int code = nextCode++;
        pending.put(code, new Request(action, granted, denied));
        activity.requestPermissions(missing.toArray(new String[0]), code);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Request request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        // Removing the entry first means a repeated result for the same code is ignored.
        pending.remove(requestCode);
        // An empty result counts as denied; otherwise one refused permission makes the whole
        // request denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (request.granted != null) {
                request.granted.onPermissionGranted(request.action, permissions);
            }
        } else if (request.denied != null) {
            request.denied.onPermissionDenied(request.action, permissions);
        }
    }

    public void onResume(Activity activity) {
    }

    private static class Request {
        final String action;
        final PermissionGrantedCallback granted;
        final PermissionDeniedCallback denied;

        Request(String action, PermissionGrantedCallback granted, PermissionDeniedCallback denied) {
            this.action = action;
            this.granted = granted;
            this.denied = denied;
        }
    }

    public interface PermissionGrantedCallback {
        void onPermissionGranted(String action, String... permissions);
    }

    public interface PermissionDeniedCallback {
        boolean onPermissionDenied(String action, String... permissions);
    }
}
