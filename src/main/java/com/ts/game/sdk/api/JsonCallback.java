/*
 * Receives the whole parsed response when ApiRequest sees code 0, and otherwise ApiRequest's error
 * code and message.
 */
package com.ts.game.sdk.api;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject result);
    void onFailed(int errCode, String errMsg);
}
