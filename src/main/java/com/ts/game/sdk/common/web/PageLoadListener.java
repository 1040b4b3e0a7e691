/*
 * Notified when a web page starts loading and when it finishes.
 */
package com.ts.game.sdk.common.web;

public interface PageLoadListener {
    void onPageStart();

    void onPageFinish();
}
