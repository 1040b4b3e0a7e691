/*
 * Runs an Alipay app payment. pay stores the callback, checks the order string and that Alipay is
 * installed, then calls PayTask.payV2 on a background thread. The result map is sent as a MSG_PAY
 * message to the handler. The handler maps resultStatus to onSuccess, onCanceled or onFailed on
 * the callback stored by the latest pay call. Because the callback lives in a field, a second pay
 * before the first result arrives sends that first result to the newer callback.
 */
package com.ts.game.sdk.service.pay.alipay.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.AppUtils;
import com.ts.game.sdk.common.utils.MetaDataUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.service.pay.PayCallback;
import com.ts.game.sdk.service.pay.alipay.AliPayResult;

import java.util.Map;

/**
* @ClassName: AliPayAppManager
 * @Description: 支付宝支付管理类
 */
public class AliPayAppManager {
    
    //单例
    private static AliPayAppManager instance;
    //支付完成的回调
    private PayCallback listener;
    // 在主线程中处理支付结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_PAY is handled; any other message code is ignored.
            switch (msg.what) {
                case MSG_PAY:
                    // msg.obj is the Map returned by payV2, wrapped so its resultStatus entry can
                    // be read.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.onSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 is reported as a cancel. Any other status, including a
                        // missing one, becomes onFailed with the status in the message.
                        listener.onCanceled();
                    } else {
                        listener.onFailed("alipay failed with status:" + resultStatus);
                    }
                    break;
            }
        }
    };
    
    // 消息：支付（用于在handler中识别消息类型）
    private static final int MSG_PAY = 1;
    
    private AliPayAppManager() {
    
    }
    
    public static AliPayAppManager getInstance() {
        if (instance == null) {
            instance = new AliPayAppManager();
        }
        return instance;
    }
    
    /**
     * @Title: pay
     * @Description: 支付宝支付
     * @param orderId   用于支付完成时的确认查询
     * @param orderData 由后台创建过的订单数据
     * @param payCallback  支付结果回调
     */
    public void pay(final Activity activity, String orderId, final String orderData, PayCallback payCallback) {
        listener = payCallback;

        // Empty order data is reported as a failure; with a null callback nothing can be reported.
        if (TextUtils.isEmpty(orderData) || listener == null) {
            Log.e("TSDK", "alipay failed. orderData or listener is null");
            if (listener != null) {
                listener.onFailed("alipay failed. orderData is empty");
            }
            return;
        }
        try {
            // A missing client is reported before any background work starts, so no handler
            // message is sent in that case.
            if (!AppUtils.isAlipayInstalled(activity)) {
                Log.e("TSDK", "alipay not installed.");
                ResourceUtils.showTip(activity, "R.string.ts_alipay_not_installed");
                listener.onFailed("alipay not installed");
                return;
            }
            Log.d("TSDK", "alipay orderInfo:" + orderData);
            // payV2 waits for the payment to finish, so it runs off the calling thread and hands
            // its result back through the handler.
            MetaDataUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderData, true);
                    Log.d("TSDK", "alipay result:" + result.toString());
                    //向主线程发送支付结果
                    Message msg = new Message();
                    msg.what = MSG_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // Only exceptions from the install check or from scheduling land here. Failures inside
            // the background Runnable are not caught by this block.
            listener.onFailed("alipay failed with exception:" + e.getMessage());
            Log.e("TSDK", e.getMessage());
            e.printStackTrace();
        }
    }
}
