package com.cmic.geo.sdk.auth;

import android.content.Context;

import com.cmic.geo.sdk.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers the result of an auth request to its session's listener as JSON: resultCode, resultDesc
 * and, when given, the extra data under "data".
 */
public class AuthManager {
    private static AuthManager instance;

    private AuthManager() {
    }

    // The context is not needed to deliver a result.
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void callBackResult(String resultCode, String resultDesc, SdkSession session, JSONObject extra) {
        try {
            JSONObject result = new JSONObject();
            result.put("resultCode", resultCode);
            result.put("resultDesc", resultDesc);
            result.putOpt("data", extra);
            session.getListener().onResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
