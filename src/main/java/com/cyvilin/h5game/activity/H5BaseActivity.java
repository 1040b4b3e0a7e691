package com.cyvilin.h5game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvilin.common.ResLoader;
import com.cyvilin.h5game.wk.view.H5WebView;

/**
 * A full-screen game web view under a background that covers it until the first page is shown.
 */
public abstract class H5BaseActivity extends Activity {

    private H5WebView webview;
    private View background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResLoader res = ResLoader.get(this);
        setContentView(res.layout("fs_h5_activity"));
        webview = findViewById(res.id("fs_h5_web"));
        background = findViewById(res.id("fs_h5_background"));
    }

    public H5WebView getWebview() {
        return webview;
    }

    public View getBackground() {
        return background;
    }

    /** What the game's pages pass on to the SDK pages they open; may be null. */
    public Bundle getWebExtras() {
        return getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    protected void onPause() {
        webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }
}
