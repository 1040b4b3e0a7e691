/*
 * Receives the outcome of a UOrder payment from PayManager, together with the order it was
 * tracking.
 */
package com.ts.game.sdk.service.pay;

import com.ts.game.sdk.data.UOrder;

/**
 * @ClassName: IPayListener
 * @Description: 支付结果监听
 */
public interface IPayListener {
    void onPaySuccess(UOrder order);
    
    void onPayFailed(UOrder order, String msg);
    
    void onPayCanceled(UOrder order);
}
