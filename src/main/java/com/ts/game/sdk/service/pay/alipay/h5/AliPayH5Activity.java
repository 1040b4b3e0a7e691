/*
 * Shows the Alipay H5 order form in a WebView. onCreate reads the HTML form from the orderForm
 * extra and loads it. Links with an alipay scheme are handed to the Alipay app through a VIEW
 * intent, while http links stay in the WebView. The page can read the form back and signal
 * completion through the platform JS bridge. The bridge's payResult, the back key and a missing
 * form each finish the activity and ask AliPayH5Manager to query the order, and that query
 * delivers the final result.
 */
package com.ts.game.sdk.service.pay.alipay.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.common.web.JsAlertListener;
import com.ts.game.sdk.common.web.SimpleWebChromeClient;
import com.ts.game.sdk.common.web.WebDownloadListener;

import org.json.JSONObject;

/**
 * @ClassName: AliPayH5Activity
 * @Description: 支付宝H5下单、使用WebView
 */
public class AliPayH5Activity extends Activity {
    
    // 订单数据
    private String orderForm;
    private WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.ts_ali_h5_webview"));
        
        //竖屏，可感应正反方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        
        // 从intent中取参数
        orderForm = getIntent().getStringExtra("orderForm");
        // Without a form there is nothing to load, so the order is queried right away so that the
        // pay callback still gets a result.
        if (TextUtils.isEmpty(orderForm)) {
            Log.e("TSDK", "orderForm can not be null");
            // 手动检测一下
            AliPayH5Manager.getInstance().recheckOrder();
            finish();
            return;
        }
        
        Log.d("TSDK", "ali h5 pay order form:" + orderForm);
        // initWebView loads the form as raw HTML with a null base URL, so the page runs under
        // about:blank. It is read as UTF-8 to match the default text encoding set there.
        initWebView();
    }
    
    /**
     * 初始化WebView并加载订单表单
     */
    private void initWebView() {
        webView = (WebView) ResourceUtils.getView(this, "R.id.ts_ali_web_client");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 软件绘制
        // js设置
        WebSettings webSettings = webView.getSettings();
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // set js bridge：js调用android代码
        webView.addJavascriptInterface(new JsBridge(), "platform");
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }
            
            /**
             * 重写url跳转：支付宝链接交给客户端，http链接在当前WebView加载
             */
            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The API 21 overload forwards to the String version, so both paths share one
                // routing rule.
                return shouldOverrideUrlLoading(view, request.getUrl()
                        .toString());
            }
    
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.d("TSDK", "ali h5 pay url:" + url);
                // The alipay prefix also covers alipays, so any such link goes to the Alipay app.
                // If no activity can handle it, startActivity throws and an install prompt is
                // shown instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // 如果是支付宝链接，直接跳转到支付宝客户端
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(AliPayH5Activity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                // The install button opens the Alipay download page
                                                // through a VIEW intent; cancelling just closes the
                                                // dialog.
                                                startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                    // Returning true stops the WebView from trying to load the alipay link itself.
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    /**
                     * 继续load其他连接
                     */
                    view.loadUrl(url);
                    return true;
                }
                // Any other scheme is swallowed: returning true without loading means the WebView
                // neither navigates to it nor hands it elsewhere.
                return true;
            }
        });
    
        webView.setWebChromeClient(new SimpleWebChromeClient(new JsAlertListener() {
            @Override
            public void showAlert(String jsMessage, JsResult result) {
                // 忽略javascript的Alert
            }
        }));
        //设置下载监听
        webView.setDownloadListener(new WebDownloadListener(this));
        //加载数据
        webView.loadDataWithBaseURL(null, orderForm, "text/html", "utf-8", null);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d("TSDK", "onResume called in AliPayH5Activity");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.d("TSDK", "onPause called in AliPayH5Activity. enter ali pay ");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    // 监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page instead of walking WebView history. The order is then queried, so
        // the pay callback still gets an outcome when the user leaves early.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //直接关闭activity
            finish();
            //回到游戏界面时，校验订单状态
            AliPayH5Manager.getInstance().recheckOrder();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /*** 内部类 */
    public class JsBridge {
    
        /**
         * Registered under the name platform, so page scripts call platform.getOrderData(). It
         * returns the form as JSON with an orderData key; if put throws, the page receives an
         * empty object.
         */
        @JavascriptInterface
        public String getOrderData() {
            Log.d("TSDK", "JS调用了Android的getOrderData方法：" + orderForm);
            JSONObject jo = new JSONObject();
            try {
                jo.put("orderData", orderForm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo.toString();
        }
    
        /**
         * Called by the page script when it treats the payment as done. The actual outcome comes
         * only from the order query that follows finish.
         */
        @JavascriptInterface
        public void payResult() {
            Log.d("TSDK", "ali h5 pay result callback called.");
            finish();
            //支付宝支付结果回调：关闭页面后再次查单
            AliPayH5Manager.getInstance().recheckOrder();
        }
    }
}
