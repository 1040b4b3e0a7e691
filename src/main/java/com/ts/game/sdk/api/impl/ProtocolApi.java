/*
 * Fetches the legal document URLs with a parameterless POST and builds a LegalUrls from the
 * reply's "data" object. A missing "data" object and a JSONException from LegalUrls.parseJson both
 * report failure code 3 with the same message. Transport failures pass through unchanged.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.LegalUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolApi {
    /**
     * The path must match the server route exactly as written. The callback gets a LegalUrls
     * built from "data".
     */
    public static void fetchProtocolUrl(final ApiCallback<LegalUrls> callback) {
        (new ApiRequest.Builder("/game/getProtocal")).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Both parse-failure branches use the same code and text, so only the log entry
                // written in the catch shows which one happened.
                try {
                    JSONObject jsonObject = object.optJSONObject("data");
                    if (jsonObject == null) {
                        callback.onFailed(3, "protocol/getProtocolURL failed. response parse failed");
                        return;
                    }

                    LegalUrls api = new LegalUrls();
                    api.parseJson(jsonObject);
                    callback.onSuccess(api);
                } catch (JSONException e) {
                    Log.e("TSDK", "protocol/getProtocolURL failed. response parse failed", e);
                    callback.onFailed(3, "protocol/getProtocolURL failed. response parse failed");
                }
            }
            @Override
            public void onFailed(int failCode, String error) {
                // The request layer's code and message reach the caller as they arrived.
                callback.onFailed(failCode, error);
            }
        });
    }
}
