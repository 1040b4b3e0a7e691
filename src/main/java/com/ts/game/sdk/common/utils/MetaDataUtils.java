package com.ts.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    /**
     * A manifest meta-data value as text ("12" for android:value="12", which Android stores as an
     * Integer). null when the context or the key is missing.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hides the middle of a phone-number account name: 13812345678 becomes 138****5678. Names
     * shorter than 7 characters come back unchanged.
     */
    public static String maskName(String name) {
        if (name == null || name.length() < 7) {
            return name;
        }
        return name.substring(0, 3) + "****" + name.substring(name.length() - 4);
    }

    public static String maskPhone(String phone) {
        return maskName(phone);
    }

    public static String formatPhone(String phone) {
        return maskName(phone);
    }

    public static void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }
}
