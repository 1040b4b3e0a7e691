// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK. The device answers one OAID,
// made once and kept in the device's storage (a test may set another through setOaid), and calls
// the listener before InitSdk returns 0. A test can make the device unsupported (setSupported),
// then InitSdk returns 1008612 without calling the listener, as the real SDK does.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static String oaid;
    private static boolean supported = true;

    /** Sets the OAID the device answers; null goes back to the device's own. */
    public static void setOaid(String value) {
        oaid = value;
    }

    public static void setSupported(boolean value) {
        supported = value;
    }

    private static String deviceOaid(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_mdid", Context.MODE_PRIVATE);
        String stored = prefs.getString("oaid", null);
        if (TextUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", stored).apply();
        }
        return stored;
    }

    public static int InitSdk(Context context, boolean isGetOaid, IIdentifierListener listener) {
        if (!supported) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        final String value = isGetOaid ? deviceOaid(context) : "";
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return value;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
        return 0;
    }
}
