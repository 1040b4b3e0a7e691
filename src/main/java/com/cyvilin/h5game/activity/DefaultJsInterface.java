/*
 * Bridges calls from a web page into its host Activity and WebView. The page can close the
 * activity, with optional result extras. It can also hand URIs to other apps, open further web
 * activities, and load, reload, navigate or run script in the web view. Methods that touch the web
 * view post their work with runOnUiThread. A child web activity that closes with close_event set
 * to "reload" makes the parent's onWebActivityResult reload its own page. getCurrentExtras is the
 * hook that decides which extras are passed on to activities this class opens.
 */
package com.cyvilin.h5game.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cyvilin.common.Log;
import com.cyvilin.common.ToastUtils;
import com.cyvilin.game.sdk.SDKRepeater;
import com.cyvilin.utils.Utils;
import com.cyvilin.view.activity.SDKWebActivity;
import com.cyvilin.view.activity.SchemeWebViewJsInterface;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 默认web交互接口实现
 */
public class DefaultJsInterface implements SchemeWebViewJsInterface {
    /**
     * Request code used by openWithHeaders and showSDKWebWithHost, and so also by showSDKWeb and
     * showNoCloseSDKWeb.
     */
    public static final int DEFAULT_REQUEST_CODE = 111110;
    /**
     * Key that onWebActivityResult reads from a child's result; a child page sets it by calling
     * closeWithResult with JSON such as {"close_event":"reload"}.
     */
    public static final String EXTRA_KEY_EVENT = "close_event";
    public static final String EVENT_RELOAD = "reload";

    private Activity activity;
    private WebView webView;

    public DefaultJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * 关闭当前Activity（带result）
     *
     * @param result json
     */
    @JavascriptInterface
    public void closeWithResult(String result) {
        // A null or empty result still finishes with RESULT_OK, but with no data intent.
        if (!TextUtils.isEmpty(result)) {
            Log.d(activity.getClass().getSimpleName() + " closeWithResult: " + result);
            Intent data = new Intent();
            // The JSON object is read as a string-to-string map, and each entry becomes a string
            // extra; {"close_event":"reload"} becomes extra close_event=reload for the parent.
            Map<String, String> values = (Map<String, String>) Utils.fromJson(result, new TypeToken<Map<String, String>>() {
            }.getType());
            if (values != null) {
                for (String key : values.keySet()) {
                    data.putExtra(key, values.get(key));
                }
            }
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    /**
     * 跳转scheme处理 比如使用第三方APP分享
     *
     * @param uri 地址
     */
    @JavascriptInterface
    @Override
    public void gotoUri(String uri) {
        Utils.jumpUri(activity, uri, null);
    }

    /**
     * 跳转scheme处理 比如使用第三方APP分享
     *
     * @param uri         地址
     * @param requestCode 请求
     */
    @JavascriptInterface
    @Override
    public void gotoUriForResult(String uri, int requestCode) {
        Utils.jumpUriForResult(activity, uri, null, requestCode);
    }

    /**
     * A page calls the bridge on a thread of its own; the web view is only touched on the UI thread.
     */
    @JavascriptInterface
    public void load(String url) {
        // The null check runs on the bridge thread; only loadUrl is posted to the UI thread.
        if (webView != null) {
            activity.runOnUiThread(() -> webView.loadUrl(url));
        }
    }

    @JavascriptInterface
    public void loadWithHeaders(String url, String headers) {
        if (webView != null) {
            // Headers are parsed inside the posted task; an empty or unparseable header string
            // gives a null map.
            activity.runOnUiThread(() -> webView.loadUrl(url, getHeader(headers)));
        }
    }

    @JavascriptInterface
    public void reload() {
        if (webView != null) {
            Log.d(activity.getClass().getSimpleName() + " web reload");
            activity.runOnUiThread(() -> webView.reload());
        }
    }

    /**
     * Returns null for empty input or when parsing throws; the exception is only logged.
     */
    private Map getHeader(String headers) {
        Map<String, String> header = null;
        if (!TextUtils.isEmpty(headers)) {
            try {
                header = (Map<String, String>) Utils.fromJson(headers, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                Log.w(e.getMessage());
            }
        }
        return header;
    }

    @JavascriptInterface
    public void back() {
        // canGoBack is checked on the UI thread, so nothing happens when there is no history.
        activity.runOnUiThread(() -> {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        });
    }

    @JavascriptInterface
    public void loadJs(String js) {
        if (webView != null) {
            // Runs the script as a javascript: URL, so no result comes back; evaluateJs is the
            // variant with a callback.
            activity.runOnUiThread(() -> webView.loadUrl("javascript:" + js));
        }
    }

    /**
     * Not posted to the UI thread, so callers must already be on it. Does nothing below KitKat or
     * without a web view.
     */
    protected void evaluateJs(String js, ValueCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && webView != null) {
            webView.evaluateJavascript(String.format("javascript:%s", js), callback);
        }
    }

    @JavascriptInterface
    public void showTips(String tips) {
        ToastUtils.toastShow(activity, tips);
    }

    @JavascriptInterface
    public void open(String url) {
        Utils.openWebActivity(activity, url, null, null);
    }

    @JavascriptInterface
    public void openWithHeaders(String url, String headers) {
        openForResult(url, DEFAULT_REQUEST_CODE, headers);
    }

    @JavascriptInterface
    public void openForResult(String url, int requestCode, String headers) {
        // Opens with the close button off and the host of the SDK H5 domain. Extras from
        // getCurrentExtras are reused when present, and the header string, even if null, is added
        // under EXTRA_WEB_HEADER.
        String sdkDomain = Uri.parse(SDKRepeater.get().getH5Domain()).getHost();
        Bundle currBundle = getCurrentExtras();
        Bundle bundle = null == currBundle ? new Bundle() : currBundle;
        bundle.putString(SDKWebActivity.EXTRA_WEB_HEADER, headers);
        Utils.openWebActivity(activity, url, sdkDomain, false, bundle, requestCode);
    }

    @JavascriptInterface
    public void showSDKWeb(String url) {
        openH5WebActivity(url, true);
    }

    @JavascriptInterface
    public void showNoCloseSDKWeb(String url) {
        openH5WebActivity(url, false);
    }

    /**
     * showSDKWeb passes true and showNoCloseSDKWeb passes false; both take the host from the SDK
     * H5 domain.
     */
    private void openH5WebActivity(String url, boolean showCloseBtn) {
        String sdkDomain = Uri.parse(SDKRepeater.get().getH5Domain()).getHost();
        showSDKWebWithHost(url, sdkDomain, showCloseBtn);
    }

    @JavascriptInterface
    public void showSDKWebWithHost(String url, String host, boolean showCloseBtn) {
        // Always uses DEFAULT_REQUEST_CODE, so results come back through onWebActivityResult.
        Utils.openWebActivity(activity, url, host, showCloseBtn, getCurrentExtras(), DEFAULT_REQUEST_CODE);
    }

    /**
     * Returns true only for RESULT_OK with data whose close_event equals "reload"; it then reloads
     * this web view. The request code is only logged, so any child's result can trigger this.
     */
    public boolean onWebActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.d(activity.getClass().getSimpleName() + " onWebActivityResult: " + requestCode);
            if (data == null) {
                Log.i(activity.getClass().getSimpleName() + " onActivityResult: data null");
            } else {
                String closeEvent = data.getStringExtra(EXTRA_KEY_EVENT);
                if (!TextUtils.isEmpty(closeEvent)) {
                    Log.d(activity.getClass().getSimpleName() + " onWebActivityResult event: " + closeEvent);
                    if (closeEvent.equals(EVENT_RELOAD)) {
                        reload();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null here, so openForResult builds a new Bundle and showSDKWebWithHost passes null.
     */
    protected Bundle getCurrentExtras() {
        return null;
    }
}
