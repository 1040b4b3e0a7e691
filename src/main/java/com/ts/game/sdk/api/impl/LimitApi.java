/*
 * Queries payment limit information for a uid and builds a PayLimitInfo from the reply's "data"
 * object. queryLimitInfo posts the request, parses the reply through toLimitInfo, and reports
 * failure code 4 when parsing returns null. Transport failures pass through with their own code.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.PayLimitInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitApi {
    /**
     * Yields null both when "data" is absent and when PayLimitInfo.parseJson throws, and logs only
     * in the latter case.
     */
    private static PayLimitInfo parseLimitInfo(JSONObject object) {
        try {
            JSONObject jsonObject = object.optJSONObject("data");
            if (jsonObject == null) {
                return null;
            } else {
                PayLimitInfo api = new PayLimitInfo();
                api.parseJson(jsonObject);
                return api;
            }
        } catch (JSONException e) {
            Log.e("TSDK", "parseResult failed. response parse failed with exception.", e);
            return null;
        }
    }

    public static void queryLimitInfo(String uid, final ApiCallback<PayLimitInfo> callback) {
        (new ApiRequest.Builder("/user/limit/query")).param("uid", "" + uid).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                PayLimitInfo result = LimitApi.toLimitInfo(object);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "queryLimitInfo response parse failed");
                }

            }

            @Override
            public void onFailed(int failCode, String error) {
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Public entry to the private parser, so replies received elsewhere follow the same
     * null-on-failure rule.
     */
    public static PayLimitInfo toLimitInfo(JSONObject object) {
        return parseLimitInfo(object);
    }
}
