/*
 * Receives a page's JavaScript alert text plus the result to settle.
 */
package com.ts.game.sdk.common.web;

import android.webkit.JsResult;

public interface JsAlertListener {
    void showAlert(String msg, JsResult result);
}
