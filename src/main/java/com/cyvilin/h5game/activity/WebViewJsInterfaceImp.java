package com.cyvilin.h5game.activity;

import android.os.Bundle;

import com.cyvilin.h5game.wk.view.H5WebView;
import com.cyvilin.h5game.wk.view.WebViewJsInterface;

/**
 * The H5 game page's bridge: the default one, with the game's extras (game id, user, session)
 * passed on to the SDK pages it opens.
 */
class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {

    private final H5Activity activity;

    WebViewJsInterfaceImp(H5Activity activity, H5WebView webView) {
        super(activity, webView);
        this.activity = activity;
    }

    @Override
    protected Bundle getCurrentExtras() {
        return activity.getWebExtras();
    }
}
