/*
 * Keeps every navigation inside the WebView, forwards page start and finish events to an optional
 * PageLoadListener, and logs load errors through the SDK logger.
 */
package com.ts.game.sdk.common.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ts.game.sdk.common.log.Log;

public class SimpleWebViewClient extends WebViewClient {
    private static final String TAG = "TSDK";

    private PageLoadListener pageListener;

    public SimpleWebViewClient(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Returning false lets the WebView load each requested URL itself instead of handing it to
     * another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //全部使用原始的加载请求
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The super call runs first, then the listener is told; a null listener is simply skipped.
        Log.d(TAG, "SimpleWVClient----->onPageFinished");
        if (pageListener != null) {
            pageListener.onPageFinish();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(TAG, "SimpleWVClient----->onPageStarted:" + url);
        if (pageListener != null) {
            pageListener.onPageStart();
        }
    }

    /**
     * Errors are only logged; the PageLoadListener is not told about them.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String msg, String url) {
        super.onReceivedError(view, errorCode, msg, url);
        Log.d(TAG, "SimpleWVClient----->onReceivedError." + errorCode + ";msg:" + msg + ";url:" + url);
    }
}
