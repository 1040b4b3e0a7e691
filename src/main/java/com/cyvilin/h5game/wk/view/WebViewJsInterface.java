package com.cyvilin.h5game.wk.view;

import com.cyvilin.view.activity.SchemeWebViewJsInterface;

/**
 * The JS bridge of the H5 game's web view.
 */
public interface WebViewJsInterface extends SchemeWebViewJsInterface {
}
