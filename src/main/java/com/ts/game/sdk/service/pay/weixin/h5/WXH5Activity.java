package com.ts.game.sdk.service.pay.weixin.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.common.web.JsAlertListener;
import com.ts.game.sdk.common.web.SimpleWebChromeClient;
import com.ts.game.sdk.common.web.WebDownloadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXH5Activity extends Activity {
	
	/**
	 * Intent extras supplied by WeixinH5Pay.startH5Pay.
	 */
	private String redirectUrl;
	private String url;
	private String referer;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceUtils.getResourceID(this, "R.layout.ts_wx_h5_webview"));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		Intent intent = getIntent();
		redirectUrl = intent.getStringExtra("redirectUrl");
		url = intent.getStringExtra("url");
		referer = intent.getStringExtra("referer");
		
		//check url and referer
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(referer)) {
			Log.e("TSDK", "url and referer can not be null");
			WeixinH5Pay.getInstance().recheckOrder();
			finish();
			return;
		}else {
			referer = referer.trim();
			if(!referer.startsWith("http")) {
				referer = "http://" + referer;
			}
		}
			
		try {
			// The "&" assumes url already carries a query, so a url ending in "?a=1" becomes
			// "?a=1&redirect_url=<encoded>".
			url += "&redirect_url="+URLEncoder.encode(redirectUrl, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("TSDK", "weixin h5 pay redirect url:"+redirectUrl+";url:"+url+";referer:"+referer);
		
		initWebView();
		
	}
	
	private void initWebView() {
		webView = (WebView) ResourceUtils.getView(this, "R.id.ts_wx_web_client");
		
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Exposes PayResultJsInterface to page script as the global object platform, so the page
		// can call platform.payResult().
		webView.addJavascriptInterface(new PayResultJsInterface(), "platform");
		
		webView.setWebViewClient(new WebViewClient() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
				// The request-based overload, used from API 21, forwards to the string overload so
				// both share one handling path.
				return this.shouldOverrideUrlLoading(webView, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				
				Log.d("TSDK", "weixin h5 pay url:" + url);
				
				// ACTION_VIEW hands the pay link to whichever app handles the scheme. If none
				// does, startActivity throws, a tip is shown, and the page stays open.
				if(url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						
						startActivity(intent);
					} catch (Exception e) {
						Log.e("TSDK", "weixin not installed.");
						ResourceUtils.showTip(WXH5Activity.this, "R.string.ts_weixin_not_installed");
					}
					
				}else {
					
					Log.d("TSDK", "load url with referer............."+url);
					Map<String, String> extrHeaders = new HashMap<String, String>();
					// Every page loaded inside the WebView keeps the referer given at launch.
					extrHeaders.put("Referer", getReferer(WXH5Activity.this));
					webView.loadUrl(url, extrHeaders);

				}
				
				// Returning true tells the WebView the navigation was handled here, in both
				// branches.
				return true;
			}
		});
		
		webView.setWebChromeClient(new SimpleWebChromeClient(new JsAlertListener() {
			@Override
			public void showAlert(String message, JsResult result) {
				// alerts from the pay page are ignored
			}
		}));
		webView.setDownloadListener(new WebDownloadListener(this));
		
		Log.d("TSDK", "weixin h5 pay refer url:"+referer);
		Map<String, String> extrHeaders = new HashMap<String, String>();
		extrHeaders.put("Referer", referer);
		webView.loadUrl(url, extrHeaders);
		
	}
	
	/**
	 * Static accessor used by the anonymous WebViewClient to read the activity's referer.
	 */
	public static String getReferer(WXH5Activity activity) {
		return activity.referer;
	}
	
	public class PayResultJsInterface {
		
		@JavascriptInterface
		public void payResult() {
			Log.d("TSDK", "weixin h5 pay result callback called.");
			
			WXH5Activity.this.finish();
			
			WeixinH5Pay.getInstance().recheckOrder();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("TSDK", "onResume called in WXH5Activity");
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("TSDK", "onPause called in WXH5Activity. enter weixin pay ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving through the back key still rechecks the order, so a payment made in the Weixin
		// app is detected even without a page callback.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			
			WeixinH5Pay.getInstance().recheckOrder();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
