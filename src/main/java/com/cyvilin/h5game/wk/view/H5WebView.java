/*
 * Sets up a game WebView in its constructor with JavaScript, DOM storage, UTF-8 text, and a
 * WebViewClient that passes link clicks and finished loads to handlers. The handler fields are
 * read when each event happens, so handlers may be set or swapped after construction, and a null
 * handler means the WebView's default behaviour. Handler exceptions are logged and swallowed, so
 * loading goes on.
 */
package com.cyvilin.h5game.wk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvilin.common.Log;
import com.cyvilin.h5game.handler.OpenUrlHandler;
import com.cyvilin.h5game.handler.PageDoneHandler;
import com.cyvilin.view.activity.SDKWebActivity;

/**
 * The H5 game's web view: JavaScript and DOM storage on, links first offered to the open-url handler,
 * finished pages reported to the page-done handler, one JS bridge under the SDK pages' name.
 */
public class H5WebView extends WebView {

    private OpenUrlHandler openUrlHandler;
    private PageDoneHandler pageDoneHandler;
    private WebViewJsInterface webViewJsInterface;

    /**
     * Both constructors run the setup below, so views inflated from layout XML get it too.
     */
    public H5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // With no handler, or a handler that returns false, the WebView loads the link
                    // itself; true keeps the current page.
                    return openUrlHandler != null && openUrlHandler.handle(url);
                } catch (Exception e) {
                    Log.w("open " + url + ": " + e);
                    // A handler that throws counts as not handling the link, so the link still
                    // loads.
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (pageDoneHandler != null) {
                        pageDoneHandler.handle(url);
                    }
                } catch (Exception e) {
                    // The failure is only logged, so it cannot break the WebView's callback.
                    Log.w("page done " + url + ": " + e);
                }
            }
        });
    }

    public void load(String url) {
        loadUrl(url);
    }

    public void setOpenUrlHandler(OpenUrlHandler handler) {
        this.openUrlHandler = handler;
    }

    public void setPageDoneHandler(PageDoneHandler handler) {
        this.pageDoneHandler = handler;
    }

    /** The page reaches the bridge as window.fssdk, as on the SDK's web pages. */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(WebViewJsInterface jsInterface) {
        this.webViewJsInterface = jsInterface;
        // The bridge is also kept for getWebViewJsInterface; a second call registers under the
        // same name and replaces the earlier bridge for pages loaded afterwards.
        addJavascriptInterface(jsInterface, SDKWebActivity.JS_INTERFACE_NAME);
    }

    public WebViewJsInterface getWebViewJsInterface() {
        return webViewJsInterface;
    }
}
