/*
 * Fetches customer service details with a parameterless POST and builds a CustomerService from the
 * reply's "data" object. Parsing lives in a private helper reached through the public toKefuInfo.
 * That path returns null both for a missing "data" object and for a JSONException, and
 * fetchKefuInfo turns that null into failure code 4.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.CustomerService;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuApi {
    /**
     * Returns null rather than throwing, so callers only need a null check. The exception is
     * logged before it is dropped.
     */
    private static CustomerService parseKefuInfo(JSONObject object) {
        try {
            JSONObject jsonObject = object.optJSONObject("data");
            if (jsonObject == null) {
                return null;
            } else {
                CustomerService api = new CustomerService();
                api.parseJson(jsonObject);
                return api;
            }
        } catch (JSONException e) {
            Log.e("TSDK", "parseKefuResult failed. response parse failed with exception.", e);
            return null;
        }
    }

    public static void fetchKefuInfo(final ApiCallback<CustomerService> callback) {
        (new ApiRequest.Builder("/user/kefu")).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                CustomerService result = KefuApi.toKefuInfo(object);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "get kefu info response parse failed");
                }

            }

            @Override
            public void onFailed(int failCode, String error) {
                // Transport failures pass through unchanged, separate from parse failure code 4.
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Lets other code parse a reply it already received with the same rules as fetchKefuInfo.
     */
    public static CustomerService toKefuInfo(JSONObject object) {
        return parseKefuInfo(object);
    }
}
