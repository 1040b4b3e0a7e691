/*
 * Shows an SDK web page in a WebView and exposes this activity to its JavaScript under the name
 * fssdk. onCreate reads the host and header extras first, because the WebViewClient and loadPage
 * both use them to decide whether a page gets the extra headers. It then sets up the close button
 * and the client and loads the url, finishing at once when none was given. The lifecycle overrides
 * pass resume, pause and destroy on to the WebView, and back navigates its history before closing.
 */
package com.cyvilin.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.h5game.activity.WebViewActivity;
import com.cyvilin.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * SDK网页: a WebView on the extra {@link #EXTRA_URL}, with the JS bridge of {@link WebViewActivity} under
 * {@link #JS_INTERFACE_NAME} and a close button when {@link #EXTRA_SHOW_CLOSE} (default true).
 * The headers of {@link #EXTRA_WEB_HEADER} (JSON object) go with pages of {@link #EXTRA_HOST} (all pages when no host).
 */
public class SDKWebActivity extends WebViewActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_SHOW_CLOSE = "show_close";
    public static final String EXTRA_WEB_HEADER = "web_header";
    public static final String JS_INTERFACE_NAME = "fssdk";

    private String host;
    private Map<String, String> headers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResLoader res = ResLoader.get(this);
        setContentView(res.layout("fs_sdk_web_activity"));
        Intent intent = getIntent();
        host = intent.getStringExtra(EXTRA_HOST);
        headers = parseHeaders(intent.getStringExtra(EXTRA_WEB_HEADER));

        View close = findViewById(res.id("fs_web_close"));
        close.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_CLOSE, true) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(res.id("fs_web_view"));
        defaultSetting();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Plain web links stay in this view. A host page with headers is reloaded here
                // with them and claimed; any other page returns false, so the WebView loads it
                // itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (headers != null && isHostPage(url)) {
                        view.loadUrl(url, headers);
                        return true;
                    }
                    return false;
                }
                // other schemes (alipay, weixin ...) go to their apps
                Utils.jumpUri(SDKWebActivity.this, url, null);
                return true;
            }
        });
        // Page scripts reach this activity's bridge methods as window.fssdk.
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);

        String url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            Log.w("SDKWebActivity: no url");
            finish();
            return;
        }
        loadPage(url);
    }

    private void loadPage(String url) {
        if (headers != null && isHostPage(url)) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    private boolean isHostPage(String url) {
        // An empty host makes every page a host page; otherwise the url's host must equal it
        // exactly, so a subdomain does not match.
        return TextUtils.isEmpty(host) || host.equals(Uri.parse(url).getHost());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> parseHeaders(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (Map<String, String>) Utils.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            Log.w("SDKWebActivity web_header: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only from the first
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field lets the null checks of later callbacks skip the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }
}
