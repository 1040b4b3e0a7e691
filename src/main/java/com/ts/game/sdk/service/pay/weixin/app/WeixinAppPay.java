/*
 * Sends a pay request to the installed Weixin app through its open SDK and relays the reply to the
 * caller's PayCallback. sendPayRequest stores the callback, parses the order JSON into a PayReq,
 * creates and registers the SDK object once, and sends the request. WXPayEntryActivity later calls
 * handleIntent and onPayResponse, which map the result code onto the stored callback. Because one
 * instance holds this state, a new request replaces the callback of any earlier one.
 */
package com.ts.game.sdk.service.pay.weixin.app;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.service.pay.PayCallback;

import org.json.JSONObject;

public class WeixinAppPay {
	
	private static WeixinAppPay instance;
	private Activity activity;
	private IWXAPI wxApi;
	private PayCallback payCallback;
	/**
	 * Guards SDK creation so it happens once per process, using the appId of the first request
	 * that parses.
	 */
	private boolean registered = false;
	
	private WeixinAppPay() {
		
	}
	
	public static WeixinAppPay getInstance() {
		if(instance == null) {
			instance = new WeixinAppPay();
		}
		return instance;
	}
	
	public void sendPayRequest(Activity activity, String orderID, String orderData, PayCallback listener) {
		this.activity = activity;
		payCallback = listener;
		
		try {
			PayReq req = parseRequest(orderData);
			if(req == null) {
				Log.e("TSDK", "weixin pay failed. parse order data failed:"+orderData);
				listener.onFailed("parse order data failed");
				return;
			}
			
			if(!registered) {
				registered = true;
				wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), req.appId);
				wxApi.registerApp(req.appId);
			}
			
			wxApi.sendReq(req);			
			
		}catch(Exception e) {
			listener.onFailed("weixin pay failed with exception:"+e.getMessage());
			Log.e("TSDK", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Every key is required, since getString throws for a missing key. Any exception yields null,
	 * which sendPayRequest reports as a parse failure. The JSON key "timestamp" fills the
	 * timeStamp field.
	 */
	private PayReq parseRequest(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			PayReq req = new PayReq();
			req.appId = jsonObj.getString("appId");
			req.partnerId = jsonObj.getString("partnerId");
			req.prepayId = jsonObj.getString("prepayId");
			req.packageValue = jsonObj.getString("packageValue");
			req.nonceStr = jsonObj.getString("nonceStr");
			req.timeStamp =jsonObj.getString("timestamp");
			req.sign = jsonObj.getString("sign");
			
			return req;
		}catch(Exception e ) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * wxApi is created by a sendPayRequest that got past parsing; without one in this process
	 * there is no request to answer, and false is returned.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
		return wxApi != null && wxApi.handleIntent(intent, iwxapiEventHandler);
		
	}

	public void onPayResponse(BaseResp resp) {
		Log.d("TSDK", "weixin pay callback resp:"+resp.errCode+";msg:"+resp.errStr);
		// ERR_OK maps to onSuccess and ERR_USER_CANCEL maps to onCanceled. Every other code gives
		// onFailed with a generic message.
		switch(resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			payCallback.onSuccess();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			payCallback.onCanceled();
			break;
		default:
			payCallback.onFailed("weixin pay failed");
		}
		
	}

}
