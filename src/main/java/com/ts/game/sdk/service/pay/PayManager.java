/*
 * Holds the single in-flight game payment. startPay validates a UOrder, records it with its
 * listener and start time, and shows a before-pay notice. Once that notice is dismissed, it opens
 * PayActivity. The result comes back through handleSuccess, handleFailure or handleCancel; each
 * forwards to the stored IPayListener and clears the order so a new payment can start. A second
 * startPay within two seconds of an unfinished one is dropped without any callback.
 */
package com.ts.game.sdk.service.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.service.notice.NoticeManager;
import com.ts.game.sdk.ui.activities.PayActivity;

/**
 * @ClassName: PayManager
 * @Description: 支付管理
 */
public class PayManager {
    // 单例模式
    private static PayManager instance;
    /**
     * Non-null while a payment is in progress; each of the three handle methods resets it to null.
     */
    private UOrder order;
    private long startTime;
    private IPayListener listener;
    
    private PayManager() {
    
    }
    
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }
    
    /**
     * 支付失败
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public void handleFailure(int errorCode, String msg) {
        if (listener != null) {
            listener.onPayFailed(order, msg);
        }
        // 支付结束，清空order，用于下单判重
        order = null;
    }
    
    
    /**
     * 拉起支付页面
     *
     * @param order    支付相关信息
     *                 参考Order
     */
    public void startPay(final Activity activity, final UOrder order, IPayListener payListener) {
        
        // 支付参数检查
        if (activity == null
            || order == null
            || order.getPrice().intValue() <= 0
            || TextUtils.isEmpty(order.getProductID())
            || TextUtils.isEmpty(order.getProductName())
            || TextUtils.isEmpty(order.getServerID())
            || TextUtils.isEmpty(order.getRoleID())) {
            // Invalid input is shown as a tip and reported through onPayFailed, without touching
            // the stored order or listener.
            ResourceUtils.showTip(activity, ResourceUtils.getString(activity, "R.string.ts_params_invalid"));
            if (payListener != null) {
                payListener.onPayFailed(order, "params error");
            }
            return;
        }
        //防重
        if (this.order != null && System.currentTimeMillis() - this.startTime < 2000) {
            Log.w("TSDK", "now is paying. just ignore");
            return;
        }
        //当次支付的数据保存下来
        this.order = order;
        //记录的当次支付结果回调
        this.listener = payListener;
        //记录当次发起支付的时间(防重支付)
        this.startTime = System.currentTimeMillis();
    
        // PayActivity is started only from onDismiss, so it waits until the notice is closed,
        // missing or failed to load.
        NoticeManager.getInstance().showNotice(activity, Constants.NoticePosType.BEFORE_PAY, new NoticeManager.NoticeCallback() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("order", order);
                activity.startActivity(intent);
            }
        });
    }
    
    
    /**
     * 支付被取消
     */
    public void handleCancel() {
        if (listener != null) {
            listener.onPayCanceled(order);
        }
        //支付流程结束了,清空order，用于后续下单判重
        order = null;
    }
    
    
    /**
     * 支付成功
     */
    public void handleSuccess() {
        if (listener != null) {
            listener.onPaySuccess(order);
        }
        //支付流程结束了，清空order，用于后续下单判重
        order = null;
    }
    
    
}
