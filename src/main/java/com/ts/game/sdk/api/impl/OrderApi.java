/*
 * Wraps the order and payment routes. Two GET calls return the "data" field as raw text for the
 * ticket and coin rules. One POST creates an order and maps its reply into an AppInfo. Another
 * reads pay methods, coin balance and tickets into a ChannelInfo, and a third reads an order's
 * status. Each request forwards transport failures to the caller's ApiCallback unchanged and
 * reports its own parse failures with code 3 or 4. Parsing of the pay info reply is shared through
 * the public parsePayInfo.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.AppInfo;
import com.ts.game.sdk.data.ChannelInfo;
import com.ts.game.sdk.data.ChannelItem;
import com.ts.game.sdk.data.OrderStatus;
import com.ts.game.sdk.data.PayItem;
import com.ts.game.sdk.data.UOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {
    /**
     * optString returns "" when "data" is missing, so callers get an empty string instead of a
     * failure.
     */
    public static void fetchTicketRule(final ApiCallback<String> callback) {
        (new ApiRequest.Builder("/order/ticketRule")).build().get(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                String data = object.optString("data");
                Log.e("TSDK", "/order/coinRule success. data:" + data.toString());
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int failCode, String error) {
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Numeric order fields are turned into text by concatenating with "". cost_coin_num,
     * cost_price and ticketId go out exactly as the caller supplied them. The reply is mapped onto
     * AppInfo setters as they stand, for example orderID to packageName and productID to
     * versionName.
     */
    public static void createOrder(UOrder order, String uid, String deviceId, String cost_coin_num, String cost_price, String ticketId, final ApiCallback<AppInfo> callback) {
        (new ApiRequest.Builder("/order/create")).param("uid", uid).param("channelID", "" + GlobalConfig.getInstance().getSubChannel()).param("channelIdExt", "" + GlobalConfig.getInstance().getChannelIdExt()).param("deviceID", deviceId).param("payType", "" + order.getPayType()).param("orderType", "" + order.getOrderType()).param("cpOrderID", order.getCpOrderID()).param("extra", order.getExtra()).param("payNotifyUrl", order.getPayNotifyUrl()).param("price", "" + order.getPrice()).param("costCoinNum", cost_coin_num).param("costPrice", cost_price).param("currency", order.getCurrency()).param("productID", order.getProductID()).param("productName", order.getProductName()).param("productDesc", order.getProductDesc()).param("roleID", order.getRoleID()).param("roleName", order.getRoleName()).param("roleLevel", order.getRoleLevel()).param("serverID", order.getServerID()).param("serverName", order.getServerName()).param("vip", order.getVip()).param("ticketID", ticketId).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // orderID and productID are required and throw JSONException when missing, which
                // ends as code 3. realProductID and orderData fall back to "". payType falls back
                // to the order's own pay type, so a reply without payType keeps the value that was
                // sent.
                try {
                    JSONObject data = object.optJSONObject("data");
                    if (data == null) {
                        callback.onFailed(3, "createOrder failed. response parse failed");
                        return;
                    }

                    AppInfo api = new AppInfo();
                    api.setPackageName(data.getString("orderID"));
                    api.setVersionName(data.getString("productID"));
                    api.setIconUrl(data.optString("realProductID", ""));
                    api.setAppName(data.optString("orderData"));
                    api.setVersionCode(data.optInt("payType", order.getPayType()));
                    callback.onSuccess(api);
                } catch (JSONException e) {
                    Log.e("TSDK", "createOrder failed. response parse failed with exception.", e);
                    callback.onFailed(3, "createOrder failed. response parse failed");
                }

            }

            @Override
            public void onFailed(int failCode, String error) {
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Sends the fixed platform value "1" along with the uid. A null from parsePayInfo becomes
     * failure code 4.
     */
    public static void fetchPayInfo(String uid, final ApiCallback<ChannelInfo> callback) {
        (new ApiRequest.Builder("/order/payInfo")).param("uid", uid).param("platform", "1").build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                ChannelInfo result = OrderApi.parsePayInfo(object);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "getPayMethods response parse failed");
                }

            }

            @Override
            public void onFailed(int failCode, String error) {
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Uses the same request and parsing shape as the coin status query, but hits /order/query.
     */
    public static void queryOrder(String uid, String orderId, final ApiCallback<OrderStatus> callback) {
        (new ApiRequest.Builder("/order/query")).param("uid", uid).param("orderID", orderId).build().post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // As in the coin status query, a missing orderID ends in the catch with code 3,
                // while platformOrderID and status default to "" and 0.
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
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Builds a ChannelInfo from "data": coin becomes the balance (0 when absent), each "methods"
     * entry becomes a ChannelItem, and "ticketList" entries become PayItems. Returns null when
     * "data" is missing or any required field throws JSONException, and the partly built result is
     * dropped.
     */
    private static ChannelInfo parsePayMethods(JSONObject object) {
        try {
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return null;
            }

            ChannelInfo payInfo = new ChannelInfo();
            payInfo.setCoinBalance(data.optLong("coin", 0L));
            JSONArray jsonArray = data.optJSONArray("methods");
            // When "methods" is absent, only the coin balance is set, and channels and pay items
            // keep ChannelInfo's defaults. An empty array returns at once in the same state, so
            // ticketList is then never read.
            if (jsonArray != null) {
                if (jsonArray.length() == 0) {
                    return payInfo;
                }

                List<ChannelItem> channels = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ChannelItem channel = new ChannelItem();
                    // id, name and method are required. discount and balance go into setStatus and
                    // setPriority as they stand and default to 0.
                    channel.setChannelId(jsonObject.getInt("id"));
                    channel.setChannelCode(jsonObject.getString("name"));
                    channel.setChannelName(jsonObject.getString("method"));
                    channel.setStatus(jsonObject.optInt("discount", 0));
                    channel.setPriority(jsonObject.optInt("balance", 0));
                    channels.add(channel);
                }

                payInfo.setChannels(channels);
                JSONArray ticketJsonArray = data.optJSONArray("ticketList");
                // payItems is set even when ticketList is absent or empty, giving an empty list.
                // Otherwise the list holds one more entry than the reply, with the placeholder
                // first, so three tickets yield four PayItems.
                List<PayItem> payItems = new ArrayList<>();
                if (ticketJsonArray != null && ticketJsonArray.length() != 0) {
                    // Placeholder entry shown first in the ticket selection
                    PayItem defaultPayItem = new PayItem();
                    defaultPayItem.setProductName("");
                    defaultPayItem.setProductId("");
                    defaultPayItem.setProductDesc("请选择");
                    defaultPayItem.setPrice(0);
                    defaultPayItem.setType(0);
                    defaultPayItem.setSortOrder(0);
                    defaultPayItem.setExtra("");
                    payItems.add(defaultPayItem);
                    for(int i = 0; i < ticketJsonArray.length(); ++i) {
                        JSONObject jsonObject = ticketJsonArray.getJSONObject(i);
                        PayItem payItem = new PayItem();
                        // All four text fields are required. money, price and used default to 0
                        // and are stored through setPrice, setType and setSortOrder as written.
                        payItem.setProductId(jsonObject.getString("id"));
                        payItem.setProductName(jsonObject.getString("expireTime"));
                        payItem.setProductDesc(jsonObject.getString("text"));
                        payItem.setExtra(jsonObject.getString("userID"));
                        payItem.setPrice(jsonObject.optInt("money", 0));
                        payItem.setType(jsonObject.optInt("price", 0));
                        payItem.setSortOrder(jsonObject.optInt("used", 0));
                        payItems.add(payItem);
                    }
                }

                payInfo.setPayItems(payItems);
            }

            return payInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TSDK", "parsePayMethodsResult failed. response parse failed with exception.", e);
            return null;
        }
    }

    /**
     * Same shape as fetchTicketRule but on the coin rule route. A missing "data" likewise yields
     * "" rather than a failure.
     */
    public static void fetchCoinRule(final ApiCallback<String> callback) {
        (new ApiRequest.Builder("/order/coinRule")).build().get(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                String data = object.optString("data");
                Log.e("TSDK", "/order/coinRule success. data:" + data.toString());
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int failCode, String error) {
                callback.onFailed(failCode, error);
            }
        });
    }

    /**
     * Public entry to parsePayMethods, used by fetchPayInfo and open to replies received
     * elsewhere.
     */
    public static ChannelInfo parsePayInfo(JSONObject object) {
        return parsePayMethods(object);
    }
}
