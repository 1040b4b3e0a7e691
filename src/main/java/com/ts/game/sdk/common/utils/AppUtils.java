/*
 * Helpers for the package manager and assets. They check whether the Alipay app is installed, read
 * the app label and a package's version code, and read an asset either as properties or as UTF-8
 * text. Failures become a fallback value (false, an empty map, null or 0) instead of an exception.
 */
package com.ts.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAlipayInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent or not
            // visible to this app, and the catch turns that into false.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The application's label; "" when it has none.
     */
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * Properties read from assets/<assetName>. A missing or unreadable file gives an empty map.
     */
    public static Map<String, String> loadProperties(Context context, String assetName) {
        Map<String, String> map = new HashMap<>();
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            props.load(in);
        } catch (Exception e) {
            // A read error returns the empty map, even if props had already parsed some lines.
            return map;
        }
        // stringPropertyNames keeps only String keys and values. If a key appears twice in the
        // file, its last value has already won inside props.
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name));
        }
        return map;
    }

    /**
     * The whole asset as UTF-8 text, or null when it is missing.
     */
    public static String readAssetFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Installed version code of the package, 0 when it cannot be read.
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode joins versionCodeMajor and versionCode into a single long.
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
