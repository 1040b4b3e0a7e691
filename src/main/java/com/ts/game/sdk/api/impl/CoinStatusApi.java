/*
 * Posts a uid and order ID to the coin status route and turns the JSON reply into an OrderStatus,
 * which it hands to the caller's ApiCallback. The anonymous JsonCallback is the only link between
 * the request and the result. Transport failures pass straight through with their own code and
 * message. A reply without a "data" object, or one whose "data" lacks orderID, reports failure
 * code 3.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.OrderStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinStatusApi {
    /**
     * Sends the uid and orderID. On success the callback gets an OrderStatus with the response's
     * orderID, platformOrderID and status.
     */
    public static void queryCoinStatus(String uid, String orderId, final ApiCallback<OrderStatus> callback) {
        (new ApiRequest.Builder("/user/center/coin/status")).param("uid", uid).param("orderID", orderId).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // getString throws JSONException when orderID is absent, which lands in the catch
                // below. platformOrderID and status fall back to "" and 0 instead, so
                // {"data":{"orderID":"A1"}} yields an OrderStatus with status 0.
                try {
                    JSONObject jsonObject = object.optJSONObject("data");
                    if (jsonObject == null) {
                        callback.onFailed(3, "queryOrder failed. response parse failed");
                        return;
                    }

                    OrderStatus orderStatus = new OrderStatus();
                    orderStatus.setOrderId(jsonObject.getString("orderID"));
                    orderStatus.setPlatformOrderId(jsonObject.optString("platformOrderID", ""));
                    orderStatus.setStatus(jsonObject.optInt("status", 0));
                    callback.onSuccess(orderStatus);
                } catch (JSONException e) {
                    Log.e("TSDK", "queryOrder failed. response parse failed with exception.", e);
                    callback.onFailed(3, "queryOrder failed. response parse failed");
                }

            }

            @Override
            public void onFailed(int failCode, String error) {
                // Request-layer failure codes reach the caller unchanged, next to this parser's
                // own code 3.
                callback.onFailed(failCode, error);
            }
        });
    }
}
