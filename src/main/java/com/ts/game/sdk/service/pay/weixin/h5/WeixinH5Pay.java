/*
 * Runs the Weixin H5 flow. startH5Pay stores the callback, order id and coin-charge flag, reads
 * the page URLs from the order JSON, and opens WXH5Activity. The page reports no result itself, so
 * when the activity closes it calls recheckOrder. That queries the server for the stored order
 * under the logged-in user's uid, through CoinStatusApi for coin charges or OrderApi otherwise.
 * orderCheckCallback turns the reply into success or failure on the stored PayCallback. Each
 * startH5Pay overwrites the state on the single instance, so a check always uses the most recent
 * order.
 */
package com.ts.game.sdk.service.pay.weixin.h5;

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

import org.json.JSONObject;

public class WeixinH5Pay {
	
	private static WeixinH5Pay instance;
	
	private PayCallback payCallback;
	private String orderId;
	private boolean isCoinCharge;
	
	public static WeixinH5Pay getInstance() {
		if(instance == null) {
			instance = new WeixinH5Pay();
		}
		return instance;
	}
	
	/**
	 * One callback is shared by both query APIs and resolves the outcome of the stored order.
	 */
	private ApiCallback<OrderStatus> orderCheckCallback = new ApiCallback<OrderStatus>() {

		@Override
		public void onSuccess(OrderStatus result) {
			// Only a status of 3 counts as paid. Any other value reports failure.
			if(result.getStatus() == 3) {
				//success
				WeixinH5Pay.onOrderPaid(WeixinH5Pay.this);
				
			}else {
				onOrderFailed(WeixinH5Pay.this, "order check result: not success");
			}
			
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// A failed query is reported as a payment failure; errCode and errMsg are dropped.
			onOrderFailed(WeixinH5Pay.this, "order check failed");
			
		}
		
	};
	
	public static void onOrderPaid(WeixinH5Pay pay) {
		pay.notifySuccess();
	}
	
	public static void onOrderFailed(WeixinH5Pay pay, String failedMsg) {
		pay.notifyFailure(failedMsg);
	}

	/**
	 * With no stored callback, which is the case before any startH5Pay, results are silently
	 * dropped.
	 */
	private void notifyFailure(String failedMsg) {
		if(payCallback != null) {
			payCallback.onFailed(failedMsg);
		}
	}
	
	private void notifySuccess() {
		if(payCallback != null) {
			payCallback.onSuccess();
		}
	}
	
	/**
	 * Requires a logged-in user and a stored order id. Either missing reports failure without any
	 * server query.
	 */
	public void checkOrder() {
		UUser currentUser = LoginManager.getInstance().getUser();
		if(currentUser == null) {
			Log.e("TSDK", "checkOrder failed. user is not exists. not login ? ");
			notifyFailure("user not login");
			return;
		}
		String currentOrderID = this.orderId;
		if(TextUtils.isEmpty(currentOrderID)) {
			notifyFailure("current order id is not exists");
			return;
		}
		
		if(isCoinCharge) {
			Log.d("TSDK", "wx h5 pay begin check order for coin charge...");
			//coin charge
			CoinStatusApi.queryCoinStatus(currentUser.getUid(), currentOrderID, this.orderCheckCallback);
			
		}else {
			//game charge
			Log.d("TSDK", "wx h5 pay begin check order for game charge...");
			OrderApi.queryOrder(currentUser.getUid(), currentOrderID, this.orderCheckCallback);
		}
		
	}
	
	public void startH5Pay(Activity activity, boolean isCoinCharge, String orderID, String orderData, PayCallback listener) {
		try {
			this.payCallback = listener;
			this.orderId = orderID;
			this.isCoinCharge = isCoinCharge;
			
			JSONObject jsonObj = new JSONObject(orderData);
			
			// optString with an empty default turns missing keys into "", so the check below
			// rejects them instead of an exception.
			String url = jsonObj.optString("webUrl", "");
			String referer = jsonObj.optString("referUrl", "");
			String redirectUrl = jsonObj.optString("redirectUrl", "");
			
			//check url, referer and redirect url
			if(TextUtils.isEmpty(url) || TextUtils.isEmpty(referer) || TextUtils.isEmpty(redirectUrl)) {
				Log.e("TSDK", "wx h5 pay failed. url/redirectUrl/referUrl can not be null");
				listener.onFailed("wx h5 pay failed. url/redirectUrl/referUrl can not be null");
				
			}else {
				Intent intent = new Intent(activity, WXH5Activity.class);
				// NEW_TASK allows the start from a context outside a task. CLEAR_TOP reuses a
				// WXH5Activity already in the task, closing what is above it, instead of stacking
				// a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("orderID", orderID);
				intent.putExtra("url", url);
				intent.putExtra("referer", referer);
				intent.putExtra("redirectUrl", redirectUrl);
				activity.startActivity(intent);
			}
			
		}catch(Exception e) {
			listener.onFailed("wx h5 pay failed with exception:"+e.getMessage());
			Log.e("TSDK", e.getMessage());
			e.printStackTrace();
			
		}
		
	}

	/**
	 * Entry point used by WXH5Activity whenever the page closes; it runs the same check as
	 * checkOrder.
	 */
	public void recheckOrder() {
		checkOrder();
	}

}
