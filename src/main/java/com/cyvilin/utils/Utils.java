/*
 * Static helpers used across the SDK: the agent and site ids of the SDK configuration, permission
 * and device-id checks, URL building, Gson parsing, and opening pages. The three openWebActivity
 * overloads fill in defaults and end in one method that starts SDKWebActivity with its url, host
 * and close-button extras. jumpUri likewise passes through jumpUriForResult. A request code below
 * 0 means a plain start without a result.
 */
package com.cyvilin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.SDKConfigManager;
import com.cyvilin.view.activity.SDKWebActivity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * One shared Gson serves both fromJson methods.
     */
    private static final Gson GSON = new Gson();

    /** The agent id of the SDK configuration, "0" when none is set. */
    public static String getAgentId(Activity activity) {
        String id = SDKConfigManager.get().getSDKConfig().getString("AGENT_ID");
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    /** The site id of the SDK configuration, "0" when none is set. */
    public static String getSiteId(Activity activity) {
        String id = SDKConfigManager.get().getSDKConfig().getString("SITE_ID");
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    /** An ad channel "agentId_siteId" as its two parts, or null when it has another form. */
    public static String[] splitChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        String[] parts = channel.split("_");
        // split drops trailing empty parts, so "12_" gives one part and is rejected, like "1_2_3".
        // "_34" keeps an empty first part and fails the empty checks. "12_34" gives {"12", "34"}.
        return parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty() ? parts : null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads imei (with the phone permission), oaid (none here) and the Android id; answers on the main thread. */
    public static void getDeviceInfo(Activity activity, OnGetDeviceListener listener) {
        String imei = "";
        try {
            // Reading the imei may throw without the phone permission, so a failure is only logged
            // and imei stays empty.
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.w("no imei: " + e);
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String finalImei = imei;
        // The listener runs on the UI thread, immediately if this is already it; oaid is always
        // empty, and a missing Android id becomes empty.
        activity.runOnUiThread(() -> listener.onFinish(finalImei, "", androidId == null ? "" : androidId));
    }

    public static String appendParams2Url(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The first parameter joins with '?' unless the url already has a query, and every later
        // one with '&'. For "/pay" with a=1 and b=x y this gives "/pay?a=1&b=x+y", in the map's
        // iteration order.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                Log.w("can't encode " + entry.getKey());
            }
            // The separator switches even when an entry fails to encode and is skipped.
            sep = '&';
        }
        return sb.toString();
    }

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // TextUtils.equals treats two nulls as equal, so a null value matches a null item.
            if (TextUtils.equals(item, value)) {
                return true;
            }
        }
        return false;
    }

    /** Stored passwords are kept as given (plain text), so this only turns null into "". */
    public static String getDecodePassword(String password) {
        return password == null ? "" : password;
    }

    /** The element at index, or null when the list is null or too short. */
    public static <T> T getElementByList(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static Object fromJson(String json, Type type) {
        // Callers cast the result to the type they passed, as SDKWebActivity does for its header
        // map.
        return GSON.fromJson(json, type);
    }

    /**
     * Shows the close button and expects no result.
     */
    public static void openWebActivity(Activity activity, String url, String host, Bundle extras) {
        openWebActivity(activity, url, host, true, extras);
    }

    /**
     * Expects no result: -1 makes the last overload call startActivity.
     */
    public static void openWebActivity(Activity activity, String url, String host, boolean showClose, Bundle extras) {
        openWebActivity(activity, url, host, showClose, extras, -1);
    }

    /** Opens url in the SDK's web screen; a request code of 0 or more asks for its result. */
    public static void openWebActivity(Activity activity, String url, String host, boolean showClose, Bundle extras, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, SDKWebActivity.class);
        if (extras != null) {
            // The extras go in first, so the url, host and close-button values below replace any
            // same-named keys in them.
            intent.putExtras(extras);
        }
        intent.putExtra(SDKWebActivity.EXTRA_URL, url);
        intent.putExtra(SDKWebActivity.EXTRA_HOST, host);
        intent.putExtra(SDKWebActivity.EXTRA_SHOW_CLOSE, showClose);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void jumpUri(Activity activity, String uri, Bundle extras) {
        jumpUriForResult(activity, uri, extras, -1);
    }

    /** Hands the uri to whatever app shows it. */
    public static void jumpUriForResult(Activity activity, String uri, Bundle extras, int requestCode) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Starting fails when no installed app handles the uri; the failure is only logged.
            Log.w("nothing opens " + uri);
        }
    }
}
