/*
 * Registers and refreshes device details with the server. Both methods build the same twelve
 * parameters from an OrderInfo plus the sub channel and channel extension read from the
 * GlobalConfig singleton. initDevice parses the reply's "data" object into an SdkConfig.
 * updateDevice ignores the reply body and reports a fixed success message. Both forward transport
 * failures unchanged.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.config.SdkConfig;
import com.ts.game.sdk.data.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {
    /**
     * OrderInfo getters are mapped to server parameter names as they stand, for example
     * getUserName to deviceID and getNickname to oaid. Numeric values are turned into text by
     * concatenating with "".
     */
    public static void initDevice(OrderInfo info, final ApiCallback<SdkConfig> callback) {
        (new ApiRequest.Builder("/user/device/init")).param("deviceID", info.getUserName()).param("oaid", info.getNickname()).param("imei", info.getAvatarUrl()).param("mac", info.getProductId()).param("deviceType", info.getNotifyUrl()).param("osType", "" + info.getStatus()).param("osVersion", info.getRemark()).param("screenHeight", info.getExtra()).param("screenWidth", info.getServerId()).param("language", info.getRoleId()).param("channelID", "" + GlobalConfig.getInstance().getSubChannel()).param("channelIdExt", "" + GlobalConfig.getInstance().getChannelIdExt()).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // A reply without a "data" object and a JSONException thrown by
                // SdkConfig.parseJson both end as failure code 3 with the same message, so callers
                // cannot tell them apart by code.
                try {
                    JSONObject jsonObject = object.optJSONObject("data");
                    if (jsonObject == null) {
                        callback.onFailed(3, "user/init failed. response parse failed");
                        return;
                    }

                    SdkConfig initData = new SdkConfig();
                    initData.parseJson(jsonObject);
                    callback.onSuccess(initData);
                } catch (JSONException e) {
                    Log.e("TSDK", "user/init failed. response parse failed with exception.", e);
                    callback.onFailed(3, "user/init failed. response parse failed");
                }

            }

            @Override
            public void onFailed(int failCode, String error) {
                // The request layer's failure code and message are passed on as they arrived.
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Sends the same parameters as initDevice to a different route. The callback is a raw
     * ApiCallback, so the String given to onSuccess is not checked against any result type.
     */
    public static void updateDevice(OrderInfo info, final ApiCallback callback) {
        (new ApiRequest.Builder("/user/device/updateForAndroid")).param("deviceID", info.getUserName()).param("oaid", info.getNickname()).param("imei", info.getAvatarUrl()).param("mac", info.getProductId()).param("deviceType", info.getNotifyUrl()).param("osType", "" + info.getStatus()).param("osVersion", info.getRemark()).param("screenHeight", info.getExtra()).param("screenWidth", info.getServerId()).param("language", info.getRoleId()).param("channelID", "" + GlobalConfig.getInstance().getSubChannel()).param("channelIdExt", "" + GlobalConfig.getInstance().getChannelIdExt()).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response body is not read, so any reply the request layer treats as success
                // is reported as success.
                callback.onSuccess("update device success");
            }

            @Override
            public void onFailed(int failCode, String error) {
                // Failures reach the caller with the request layer's own code and message.
                callback.onFailed(failCode, error);
            }
        });
    }
}
