/*
 * Routes a Weixin payment to either the H5 web flow or the Weixin app flow, based on payType,
 * after checking that order data and a callback are present. Later results arrive through the
 * listener from whichever flow was chosen.
 */
package com.ts.game.sdk.service.pay.weixin;

import android.app.Activity;
import android.text.TextUtils;

import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.service.pay.PayCallback;
import com.ts.game.sdk.service.pay.weixin.app.WeixinAppPay;
import com.ts.game.sdk.service.pay.weixin.h5.WeixinH5Pay;

public class WeixinPay {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static WeixinPay instance;
	
	public static WeixinPay getInstance() {
		if(instance == null) {
			instance = new WeixinPay();
		}
		return instance;
	}
	
	public void pay(Activity activity, int payType, boolean isCoinCharge, String orderId, String orderData, PayCallback listener) {
		Log.d("TSDK", "weixin pay enter. order data:"+orderData);
		// With a null listener there is nothing to report to, so bad input is only logged and the
		// caller gets no callback.
		if(TextUtils.isEmpty(orderData) || listener == null) {
			Log.e("TSDK", "weixin pay failed. orderData and listener can not be null");
			return;
		}
		try {
			// Any payType other than WeixinH5 falls through to the app flow.
			if(payType == Constants.PayType.WeixinH5) {
				//weixin h5 pay
				Log.d("TSDK", "weixin use h5 pay.");
				WeixinH5Pay.getInstance().startH5Pay(activity, isCoinCharge, orderId, orderData, listener);
				
			}else {
				//weixin app pay
				Log.d("TSDK", "weixin use app pay.");
				WeixinAppPay.getInstance().sendPayRequest(activity, orderId, orderData, listener);
			}
			
		}catch(Exception e) {
			// Only exceptions thrown while starting a flow land here.
			listener.onFailed("weixin pay failed with exception:"+e.getMessage());
			Log.e("TSDK", e.getMessage());
			e.printStackTrace();
		}
		
	}

}
