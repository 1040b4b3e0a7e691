package com.cyvilin.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvilin.common.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the application context, the manifest meta-data and the SDK configuration read from
 * assets/fs_sdk_config.properties. The proxy application initialises it before anything else.
 */
public class SDKConfigManager {

    static final String CONFIG_FILE = "fs_sdk_config.properties";

    private static SDKConfigManager instance;

    private final Context context;
    private final SDKParams sdkParams;
    private Bundle metaData;

    private SDKConfigManager(Context context) {
        this.context = context;
        Properties values = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            values.load(in);
        } catch (Exception e) {
            Log.e("can't read " + CONFIG_FILE + ": " + e);
        }
        sdkParams = new SDKParams(values);
    }

    public static void init(Context context) {
        instance = new SDKConfigManager(context);
    }

    public static SDKConfigManager get() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getHost(String key) {
        return sdkParams.getString(key);
    }

    public String getChannel() {
        return sdkParams.getString("CHANNEL");
    }

    public SDKParams getSDKConfig() {
        return sdkParams;
    }

    public Bundle getMetaData() {
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("no meta-data: " + e);
            }
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }
}
