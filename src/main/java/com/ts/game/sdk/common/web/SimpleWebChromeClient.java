/*
 * Routes JavaScript alerts from a WebView to an optional JsAlertListener, confirming them itself
 * when none is set.
 */
package com.ts.game.sdk.common.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SimpleWebChromeClient extends WebChromeClient {
    private final static String TAG = "SimpleWCClient";

    private JsAlertListener alertListener;

    public SimpleWebChromeClient(JsAlertListener alertListener) {
        this.alertListener = alertListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d(TAG, "on js alert:" + message);
        if (alertListener != null) {
            alertListener.showAlert(message, result);
        } else {
            result.confirm();
        }
        // Returning true tells the WebView the alert is handled here, so no default dialog
        // appears; a listener must then confirm or cancel the result.
        return true;
    }
}
