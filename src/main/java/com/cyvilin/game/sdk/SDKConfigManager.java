/*
 * Reads the base properties file from assets, then lays the optional profile file over the same
 * Properties so that its keys win, and wraps the result in an SDKParams held by a static instance.
 * The manifest meta-data bundle is read from the package manager on first request and then cached.
 */
package com.cyvilin.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvilin.common.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the application context, the manifest meta-data and the SDK configuration read from
 * assets/fs_sdk_config.properties. The proxy application initialises it before anything else.
 * The system property fs.sdk.profile names a profile whose assets/fs_sdk_config_PROFILE.properties
 * is laid over it (e.g. "own": the SDK's own platform, no channel).
 */
public class SDKConfigManager {

    static final String CONFIG_FILE = "fs_sdk_config.properties";
    static final String PROFILE_PROPERTY = "fs.sdk.profile";

    private static SDKConfigManager instance;

    private final Context context;
    private final SDKParams sdkParams;
    private Bundle metaData;

    private SDKConfigManager(Context context) {
        this.context = context;
        Properties values = new Properties();
        load(context, CONFIG_FILE, values);
        String profile = System.getProperty(PROFILE_PROPERTY);
        if (!TextUtils.isEmpty(profile)) {
            // Loaded into the same Properties after the base file, so a key in both takes the
            // profile's value; for example, CHANNEL set in each file ends up with the profile's
            // value.
            load(context, "fs_sdk_config_" + profile + ".properties", values);
        }
        sdkParams = new SDKParams(values);
    }

    private static void load(Context context, String file, Properties values) {
        try (InputStream in = context.getAssets().open(file)) {
            values.load(in);
        } catch (Exception e) {
            Log.e("can't read " + file + ": " + e);
        }
    }

    public static void init(Context context) {
        // Each call replaces the instance with a fresh read of the files.
        instance = new SDKConfigManager(context);
    }

    public static SDKConfigManager get() {
        // Null until init has run.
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
            // Falls back to an empty bundle when the lookup fails or the app declares no
            // meta-data, so callers get a non-null result, which is cached either way.
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }
}
