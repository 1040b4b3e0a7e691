/*
 * Declares the bridge methods that SDK web pages call from JavaScript: closing the screen, loading
 * or opening urls with optional headers, handing uris to other apps, running scripts and showing
 * tips.
 */
package com.cyvilin.view.activity;

/**
 * The methods an SDK web page can call (each implementation marks them @JavascriptInterface).
 */
public interface SchemeWebViewJsInterface {

    void close();

    void closeWithResult(String result);

    void gotoUri(String uri);

    void gotoUriForResult(String uri, int requestCode);

    void load(String url);

    void loadWithHeaders(String url, String headers);

    void reload();

    void back();

    void loadJs(String js);

    void showTips(String tips);

    void open(String url);

    void openWithHeaders(String url, String headers);

    void openForResult(String url, int requestCode, String headers);

    void showSDKWeb(String url);

    void showNoCloseSDKWeb(String url);

    void showSDKWebWithHost(String url, String host, boolean showCloseBtn);
}
