package com.cyvilin.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class CommonUtils {

    /** Authority of the FileProvider used to hand a downloaded APK to the installer: package name + this suffix. */
    public static final String FILE_PROVIDER_SUFFIX = ".fs.fileprovider";

    /**
     * 退出应用: finishes the activity (if it is one), then kills the process.
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            Log.w("getAppName: " + e.getMessage());
            return "";
        }
    }

    /**
     * 安装apk
     */
    public static void install(File apk, Context context) {
        if (apk == null || !apk.exists()) {
            Log.e("install: apk not found " + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                // no FileProvider declared for this path: fall back to the file uri
                Log.w("install: FileProvider unavailable, " + e.getMessage());
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("install: no installer, " + e.getMessage());
        }
    }
}
