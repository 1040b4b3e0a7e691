/*
 * Obtains the device OAID through the MdidSdkHelper library and passes it to an OaidCallback. A
 * fetch first checks the cached oaid field and answers at once when it is non-empty. Otherwise it
 * starts the library, whose OnSupport callback fills the cache and notifies the callback stored in
 * listener. The return code of InitSdk decides whether failure is reported right away or the
 * answer is left to OnSupport.
 */
package com.ts.game.sdk.support.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ts.game.sdk.common.log.Log;

public class OaidDefaultImpl implements OaidProvider {

    private String oaid;

    /**
     * Holds the callback of the latest fetchOaid call. OnSupport and the result-code branches
     * notify this field, so a newer fetch replaces the receiver of any pending answer.
     */
    private OaidCallback listener;

    @Override
    public String getVersion() {
        return "1.0.25";
    }

    @Override
    public void fetchOaid(Context context, final OaidCallback fetchListener) {
        Log.d("TSDK", "begin to fetchOAID...");
        // A null callback ends the fetch before anything is stored or started.
        if (fetchListener == null) {
            return;
        }
        listener = fetchListener;
        if (!TextUtils.isEmpty(oaid)) {
            Log.d("TSDK", "fetchOAID found exists oaid:" + oaid);
            fetchListener.onSuccess(oaid);
            return;
        }

        initSdk(context);
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    private void initSdk(Context context) {
        Log.d("TSDK", "OAIDDefaultImpl.initSDK. begin.");
        int result = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier idSupplier) {
                Log.d("TSDK", "OAIDDefaultImpl.initSDK. OnSupport called.");
                // A null supplier yields no identifiers, so it counts as failure.
                if (idSupplier == null) {
                    if (null != listener) {
                        listener.onFailed();
                    }
                    return;
                }

                // Stored before notifying, so getOaid and later fetches see this value; an empty
                // result makes the next fetch start the library again.
                oaid = idSupplier.getOAID();
                String vaid = idSupplier.getVAID();
                String aaid = idSupplier.getAAID();
                // VAID and AAID are read only for this log line.
                StringBuilder builder = new StringBuilder();

                builder.append("support: ").append(supported ? "true" : "false").append("\n");
                builder.append("OAID: ").append(oaid).append("\n");
                builder.append("VAID: ").append(vaid).append("\n");
                builder.append("AAID: ").append(aaid).append("\n");

                Log.d("TSDK", "OAIDDefaultImpl.initSDK. the oaid is :" + builder.toString());
                if (null != listener) {
                    listener.onSuccess(oaid);
                }
            }
        });
        // result codes returned by MdidSdkHelper.InitSdk
        if (result == 1008612) {
            Log.e("TSDK", "oaid get failed. not support");
            if (null != listener) {
                listener.onFailed();
            }
        } else if (result == 1008613) {
            Log.e("TSDK", "oaid get failed. config file parse failed");
            if (null != listener) {
                listener.onFailed();
            }
        } else if (result == 1008611) {
            Log.e("TSDK", "oaid get failed. device company not support");
            if (null != listener) {
                listener.onFailed();
            }
        } else if (result == 1008614) {
            // The answer comes later, through OnSupport.
            Log.d("TSDK", "oaid result delayed. INIT_ERROR_RESULT_DELAY called");
        } else if (result == 1008615) {
            Log.d("TSDK", "oaid get failed. api call failed");
            if (null != listener) {
                listener.onFailed();
            }
        } else if (result != 1008610) {
            Log.e("TSDK", "oaid get failed. api call failed. err code:" + result);
        } else {
            Log.d("TSDK", "oaid get failed. INIT_ERROR_BEGIN called");
            if (null != listener) {
                listener.onFailed();
            }
        }

    }
}
