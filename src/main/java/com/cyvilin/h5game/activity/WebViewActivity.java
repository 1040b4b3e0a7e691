/*
 * Base activity whose own bridge methods all delegate to one DefaultJsInterface. That interface is
 * created lazily and bound to this activity and its webView. Subclasses must assign webView before
 * the first bridge call or defaultSetting call. The interface captures webView when it is created
 * and never sees a later reassignment. Results from child activities are passed to
 * onWebActivityResult, so a child can make this page reload.
 */
package com.cyvilin.h5game.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvilin.view.activity.ActionActivity;
import com.cyvilin.view.activity.SchemeWebViewJsInterface;

/**
 * 带WebView的基类
 */
public class WebViewActivity extends ActionActivity implements SchemeWebViewJsInterface {

    protected WebView webView;

    private DefaultJsInterface defJsInterface;

    /**
     * Returns null until webView is set; otherwise it turns on JavaScript, the default cache mode,
     * app cache, image loading, DOM storage and UTF-8 text.
     */
    protected WebSettings defaultSetting() {
        if (webView == null) {
            return null;
        }
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持缓存
        webSettings.setAppCacheEnabled(true);
        //是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //支持Dom Storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        return webSettings;
    }

    /**
     * Built once; if webView was still null then, the interface's web-view methods stay no-ops for
     * good.
     */
    protected final SchemeWebViewJsInterface getWebViewJsInterface() {
        if (defJsInterface == null) {
            defJsInterface = new DefaultJsInterface(this, webView);
        }
        return defJsInterface;
    }

    /**
     * Each bridge method below forwards unchanged to the shared DefaultJsInterface.
     */
    @JavascriptInterface
    public void close() {
        getWebViewJsInterface().close();
    }

    @JavascriptInterface
    public void closeWithResult(String result) {
        getWebViewJsInterface().closeWithResult(result);
    }

    @JavascriptInterface
    public void gotoUri(String uri) {
        getWebViewJsInterface().gotoUri(uri);
    }

    @JavascriptInterface
    @Override
    public void gotoUriForResult(String uri, int requestCode) {
        getWebViewJsInterface().gotoUriForResult(uri, requestCode);
    }

    @JavascriptInterface
    public void load(String url) {
        getWebViewJsInterface().load(url);
    }

    @JavascriptInterface
    @Override
    public void loadWithHeaders(String url, String headers) {
        getWebViewJsInterface().loadWithHeaders(url, headers);
    }

    @JavascriptInterface
    @Override
    public void reload() {
        getWebViewJsInterface().reload();
    }

    @JavascriptInterface
    public void back() {
        getWebViewJsInterface().back();
    }

    @JavascriptInterface
    public void loadJs(String js) {
        getWebViewJsInterface().loadJs(js);
    }

    @JavascriptInterface
    public void showTips(String tip) {
        getWebViewJsInterface().showTips(tip);
    }

    @JavascriptInterface
    public void open(String url) {
        getWebViewJsInterface().open(url);
    }

    @JavascriptInterface
    public void openWithHeaders(String url, String headers) {
        getWebViewJsInterface().openWithHeaders(url, headers);
    }

    @JavascriptInterface
    public void openForResult(String url, int requestCode, String headers) {
        getWebViewJsInterface().openForResult(url, requestCode, headers);
    }

    @JavascriptInterface
    public void showSDKWeb(String url) {
        getWebViewJsInterface().showSDKWeb(url);
    }

    @JavascriptInterface
    public void showNoCloseSDKWeb(String url) {
        getWebViewJsInterface().showNoCloseSDKWeb(url);
    }

    @JavascriptInterface
    @Override
    public void showSDKWebWithHost(String url, String host, boolean showCloseBtn) {
        getWebViewJsInterface().showSDKWebWithHost(url, host, showCloseBtn);
    }

    /**
     * The cast holds because getWebViewJsInterface only ever returns a DefaultJsInterface. Callers
     * must be on the UI thread.
     */
    protected void evaluateJs(String js, ValueCallback callback) {
        ((DefaultJsInterface) getWebViewJsInterface()).evaluateJs(js, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理web 二级页面返回值
        getActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when a child returned RESULT_OK with close_event set to "reload", which reloads
     * this page.
     */
    public boolean getActivityResult(int requestCode, int resultCode, Intent data) {
        return ((DefaultJsInterface) getWebViewJsInterface()).onWebActivityResult(requestCode, resultCode, data);
    }
}
