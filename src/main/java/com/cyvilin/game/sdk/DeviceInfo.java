package com.cyvilin.game.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's ids. The device id is the first one known of imei, oaid and Android id, else one
 * made up once.
 */
public class DeviceInfo {

    public String imei;
    public String oaid;
    public String androidId;

    private final Context context;
    private String deviceId;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Without the phone permission: no imei or oaid, the Android id only. */
    public void initDefault() {
        imei = "";
        oaid = "";
        androidId = readAndroidId();
        deviceId = null;
    }

    public String getAndroidId() {
        return androidId == null ? "" : androidId;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            for (String id : new String[]{imei, oaid, androidId}) {
                if (!TextUtils.isEmpty(id)) {
                    deviceId = id;
                    break;
                }
            }
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        return deviceId;
    }

    /** Forgets the derived id, so it is worked out again from the current fields. */
    public void resetDevice() {
        deviceId = null;
    }

    private String readAndroidId() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }
}
