/*
 * Tracks one Alipay H5 payment. startH5Pay stores the order id, the coinCharge flag and the
 * callback, then opens AliPayH5Activity with the order form. When that activity closes,
 * recheckOrder queries the order for the logged-in user, through CoinStatusApi for coin charges
 * and OrderApi otherwise. checkCallback then turns the answer into onSuccess or onFailed on the
 * stored callback. The stored fields change only on the next startH5Pay, so a later recheck
 * queries the same order again.
 */
package com.ts.game.sdk.service.pay.alipay.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.CoinStatusApi;
import com.ts.game.sdk.api.impl.OrderApi;
import com.ts.game.sdk.data.OrderStatus;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.service.pay.PayCallback;

/**
 * @ClassName: AliPayH5Manager
 * @Description: 支付宝H5下单、使用WebView
 */
public class AliPayH5Manager {
    // 单例
    private static AliPayH5Manager instance;
    // 是否是C币下单
    private boolean coinCharge;
    // 当前订单Id，用于查询订单
    private String orderId;
    // 支付结果回调
    private PayCallback listener;
    
    // 查单结果回调
    private ApiCallback<OrderStatus> checkCallback = new ApiCallback<OrderStatus>() {
        // The status is read from getStatus. Every value other than 3 reaches onFailed, so a query
        // made before the payment settles reports failure.
        @Override
        public void onSuccess(OrderStatus orderStatus) {
            // 状态为3视为支付成功
            if (orderStatus.getStatus() == 3) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFailed("order check result: not success");
                }
            }
        }
        
        // Errors from the query call are reported as a pay failure; code and msg are not passed
        // on.
        @Override
        public void onFailed(int code, String msg) {
            if (listener != null) {
                listener.onFailed("order check failed");
            }
        }
    };
    
    private AliPayH5Manager() {
    
    }
    
    
    public static AliPayH5Manager getInstance() {
        if (instance == null) {
            instance = new AliPayH5Manager();
        }
        return instance;
    }
    
    /**
     * @Title: checkOrder
     * @Description: 发起查询请求
     */
    public void checkOrder() {
        // A logged-in user is required because both queries are keyed by uid.
        UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "checkOrder failed. user is not exists. not login ? ");
            if (listener != null) {
                listener.onFailed("check order failed for alipay h5. user not login.");
            }
            return;
        }
        // orderId is set only by startH5Pay, so an empty value means no H5 payment was started or
        // it was started without an id.
        if (TextUtils.isEmpty(orderId)) {
            if (listener != null) {
                listener.onFailed("check order failed for alipay h5. current order id is not exists.");
            }
            return;
        }
        // C币充值结果
        if (coinCharge) {
            // The coinCharge flag given to startH5Pay picks which backend holds the order; both
            // backends report through checkCallback.
            Log.d("TSDK", "ali h5 pay begin check order for coin charge...");
            CoinStatusApi.queryCoinStatus(user.getUid(), orderId, checkCallback);
        } else {
            // 游戏中充值结果
            Log.d("TSDK", "ali h5 pay begin check order for game charge...");
            OrderApi.queryOrder(user.getUid(), orderId, checkCallback);
        }
    }
    
    
    /**
     * 开启支付
     *
     * @param orderId   用于支付完成异步查询
     * @param orderForm web端加载的支付表单
     * @param listener  订单最终结果回调，在AliPayH5Activity内支付结果回调、返回时触发查单
     */
    public void startH5Pay(Activity activity, boolean coinCharge, String orderId, String orderForm, PayCallback listener) {
        try {
            this.listener = listener;
            this.orderId = orderId;
            this.coinCharge = coinCharge;
            // 使用webview支付
            Intent intent = new Intent(activity, AliPayH5Activity.class);
            // NEW_TASK combined with CLEAR_TOP closes an existing AliPayH5Activity in the task,
            // and anything above it, before the new one starts, so repeat payments do not stack
            // form pages.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderForm", orderForm);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A launch failure is reported once through the callback, and no order query is made.
            if (listener != null) {
                listener.onFailed("ali h5 pay failed with exception:" + e.getMessage());
            }
            Log.e("TSDK", e.getMessage());
            e.printStackTrace();
        }
    }
    
    // 重新查询订单
    public void recheckOrder() {
        // 发起查询请求
        checkOrder();
    }
}
