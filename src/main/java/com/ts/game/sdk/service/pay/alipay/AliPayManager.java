/*
 * Routes an Alipay payment to the H5 WebView flow when payType equals Constants.PayType.AlipayH5,
 * and to the Alipay app SDK flow for any other value. coinCharge is passed only to the H5 path,
 * where it chooses which backend is queried for the order result.
 */
package com.ts.game.sdk.service.pay.alipay;

import android.app.Activity;

import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.service.pay.PayCallback;
import com.ts.game.sdk.service.pay.alipay.app.AliPayAppManager;
import com.ts.game.sdk.service.pay.alipay.h5.AliPayH5Manager;

/**
 * @ClassName: AliPayManager
 */
public class AliPayManager {
    
    private static AliPayManager instance;
    
    private AliPayManager() {
    
    }
    
    public static AliPayManager getInstance() {
        if (instance == null) {
            instance = new AliPayManager();
        }
        return instance;
    }
    
    /**
     * @Title: pay
     * @Description: 支付宝支付总入口
     * @param payType   支付宝支付类型
     *                  为7时走H5模式，
     *                  其余走客户端模式
     */
    public void pay(final Activity activity, int payType, boolean coinCharge, String orderId, String orderData, PayCallback listener) {
        // 7：支付宝H5支付
        if (payType == Constants.PayType.AlipayH5) {
                Log.d("TSDK", "ali pay use h5 pay.");
                AliPayH5Manager.getInstance().startH5Pay(activity, coinCharge, orderId, orderData, listener);
        } else {
                Log.d("TSDK", "ali pay use app pay.");
                // The app flow takes no coinCharge flag, because its result comes from the SDK's
                // result status rather than an order query.
                AliPayAppManager.getInstance().pay(activity, orderId, orderData, listener);
        }
    }
}
