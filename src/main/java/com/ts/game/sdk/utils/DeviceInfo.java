/*
 * Static helpers for screen size, orientation, device model and device identifiers. The identifier
 * lookups check the stored flag isFirstAgreeProtocol and return an empty or un_support value while
 * it is not set. resolveDeviceId caches the id it picks in a static field for the rest of the
 * process. It falls back through storage, a caller value, a seed and finally a random UUID;
 * getDeviceId calls it with no caller value.
 */
package com.ts.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.StoreUtils;
import com.ts.game.sdk.common.utils.DeviceSeedProvider;

import java.util.UUID;

public class DeviceInfo {


    /**
     * 获取设备屏幕分辨率
     */
    public static String getScreenResolution(Activity activity) {
        String resolution = "";
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes first, joined by a multiplication sign, e.g. 1080×2340.
        resolution = dm.widthPixels + "×" + dm.heightPixels;
        return resolution;
    }

    /**
     * 获取android_Id
     */
    public static String getAndroidId(Context context) {
        // While the flag is not stored as true, the method returns an empty string and never reads
        // the settings provider.
        boolean isFirstAgreeProtocol = StoreUtils.getBoolean(context, "isFirstAgreeProtocol", false);
        if (!isFirstAgreeProtocol) {
            return "";
        }
        androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        return androidId;
    }

    /**
     * Static cache shared by every call in the process. Once it is set, resolveDeviceId returns it
     * whatever argument is passed.
     */
    private static String deviceId;
    private static String androidId;



    public static String resolveDeviceId(Context context, String deviceId) {

        if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
            return DeviceInfo.deviceId;
        }
        DeviceInfo.deviceId = StoreUtils.getString(context, "ts_device_id");
        if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
            return DeviceInfo.deviceId;
        }

        // The parameter shadows the static field, hence the DeviceInfo qualifier. The caller value
        // becomes a name-based UUID, so the same input always gives the same id, and with hyphens
        // removed it is 32 hex characters.
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                byte[] data = deviceId.getBytes("UTF-8");
                UUID uuid = UUID.nameUUIDFromBytes(data);
                DeviceInfo.deviceId = uuid.toString().replace("-", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
            return DeviceInfo.deviceId;
        }
        // This check comes after the stored and caller-derived ids, so those are returned even
        // before agreement. Without agreement the un_support marker is returned and nothing is
        // cached.
        boolean isFirstAgreeProtocol = StoreUtils.getBoolean(context, "isFirstAgreeProtocol", false);
        if (!isFirstAgreeProtocol) {
            return "un_support";
        }
        String seed = DeviceSeedProvider.getDeviceSeed(context);
        if (!TextUtils.isEmpty(seed)) {
            try {
                byte[] data = seed.getBytes("UTF-8");
                UUID uuid = UUID.nameUUIDFromBytes(data);
                DeviceInfo.deviceId = uuid.toString().replace("-", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
            return DeviceInfo.deviceId;
        }
        // Only this random fallback is written to storage. Ids derived from the caller value or
        // the seed stay in memory and are derived again in a new process.
        DeviceInfo.deviceId = UUID.randomUUID().toString().replace("-", "");

        StoreUtils.putString(context, "ts_device_id", DeviceInfo.deviceId);
        return DeviceInfo.deviceId;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getDeviceId(Context context) {
        // An empty argument skips the caller-value step, so the id comes from the cache, storage,
        // the seed or a random UUID.
        return resolveDeviceId(context, "");
    }

    /**
     * 获取或创建uuid
     * @param key sp使用的key
     */
    public static String getOrCreateStoredUuid(Context context, String key) {

        // An empty key produces a fresh random id on every call and stores nothing.
        if (TextUtils.isEmpty(key)) {//创建随机id
            return UUID.randomUUID().toString().replace("-", "");
        }
        //读取sp
        String id = StoreUtils.getString(context, key);
        if (TextUtils.isEmpty(id)) {//为空,重新创建
            id = UUID.randomUUID().toString().replace("-", "");
            //保存到sp
            StoreUtils.putString(context, key, id);
        }
        return id;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static String getUnsupportedId(Context context) {
        return "un_support";
    }

    public static String getDeviceModel(Context context) {
        return android.os.Build.MODEL;
    }


    /**
     * 判断是否横屏
     */
    public static boolean isLandscape(Context context) {
        // Starts as true, so ORIENTATION_UNDEFINED, any other value, or an exception while reading
        // the configuration all report landscape. Only portrait returns false.
        boolean isCurOriLandscape = true;
        try {
            // 获取当前屏幕方向(横/竖)
            int screenOritation = context.getResources().getConfiguration().orientation;
            switch (screenOritation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    isCurOriLandscape = true;
                    Log.d("TSDK", "isCurOriLandscape:" + isCurOriLandscape);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    isCurOriLandscape = false;
                    Log.d("TSDK", "isCurOriLandscape:" + isCurOriLandscape);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCurOriLandscape;
    }



}
