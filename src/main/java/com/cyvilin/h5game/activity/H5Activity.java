/*
 * Runs an H5 game: shows a background page, starts the SDK through FSApi, and loads the game's
 * login URL once the SDK reports a login. onCreate loads the background and installs the URL and
 * page-done handlers. It then registers the JS interface and a screen on/off receiver, and finally
 * calls onCreated, which starts the SDK. Every lifecycle, permission and activity-result callback
 * is also forwarded to FSApi. SDKCallback results drive the page: login stores the user and loads
 * the game, logout clears the user and reloads the background, and exit ends the process. The
 * stored user also feeds getWebExtras.
 */
package com.cyvilin.h5game.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.model.SDKUserInfo;
import com.cyvilin.h5game.handler.OpenUrlHandler;
import com.cyvilin.h5game.handler.PageDoneHandler;
import com.cyvilin.h5game.wk.view.WebViewJsInterface;
import com.cyvilin.utils.Utils;

/**
 * h5 game 启动页
 */
public class H5Activity extends H5BaseActivity implements SDKCallback {
    /**
     * Stays true until the first page-done event, whichever page that is; that event hides the
     * background view once.
     */
    private boolean first = true;
    private static final String BACKGROUND_HTML = "file:///android_asset/background.html";
    private WebViewJsInterface webViewJsInterface;

    private SDKUserInfo userInfo;

    /**
     * onCreate is final; subclasses customise through onCreated and getBackgroundUrl.
     */
    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWebview().load(getBackgroundUrl());
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                // URLs starting with alipay or weixin go to jumpUri and make the handler return
                // true; all others return false.
                if (!TextUtils.isEmpty(url)
                        && (url.startsWith("alipay")
                        || url.startsWith("weixin"))) {
                    Utils.jumpUri(H5Activity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String uri) throws Exception {
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
            }
        });

        // getActivityResult forwards child results only if this instance is a DefaultJsInterface.
        webViewJsInterface = new WebViewJsInterfaceImp(this, getWebview());

        getWebview().addJavascriptInterface(webViewJsInterface);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(homeAndLockReceiver, filter);

        onCreated();
    }

    /**
     * Screen off pauses the web view and screen on resumes it.
     */
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; //home key
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {

                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                getWebview().onPause();
            }
        }
    };

    /**
     * Falls back to the bundled asset page when FSApi gives no background URL.
     */
    protected String getBackgroundUrl() {
        String url = FSApi.getInstance().getGameBackgroundUrl();
        if (TextUtils.isEmpty(url)) {
            url = BACKGROUND_HTML;
        }
        Log.w(url);
        return url;
    }

    /**
     * Called last in onCreate. An override that does not call initSDK leaves the SDK
     * uninitialised.
     */
    protected void onCreated() {
        initSDK();
    }

    protected final void initSDK() {
        // Registers this activity as the SDKCallback before forwarding onCreate to the SDK.
        FSApi.getInstance().initSDK(this, this);
        FSApi.getInstance().onCreate(this);
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // Back presses go to the SDK's exit flow instead of finishing; onExit finishes later.
        FSApi.getInstance().exit(this);
    }

    @Override
    public Bundle getWebExtras() {
        // Adds game_id in every case, and the user fields only after a successful login; the user
        // id is stored as a string.
        Bundle bundle = super.getWebExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("game_id", FSApi.getInstance().getGameId());

        if (userInfo != null) {
            bundle.putString("user_name", userInfo.uname);
            bundle.putString("user_id", String.valueOf(userInfo.uid));
            bundle.putString("sdk_session", userInfo.sessionId);
        }

        return bundle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FSApi.getInstance().exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FSApi.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FSApi.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSApi.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FSApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FSApi.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FSApi.getInstance().onDestroy(this);
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FSApi.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FSApi.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FSApi.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every result first; then DefaultJsInterface may reload the page.
        FSApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
        //处理web 二级页面返回值
        getActivityResult(requestCode, resultCode, data);
    }

    protected boolean getActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewJsInterface != null && webViewJsInterface instanceof DefaultJsInterface) {
            return ((DefaultJsInterface) webViewJsInterface).onWebActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void onInitResult(int code) {
        // Code 1 means success; any other code is logged as failure.
        if (code == 1) {
            Log.i("init success");
        } else {
            Log.i("init fail");
        }
    }

    @Override
    public final void onLogoutResult(int code) {
        // Logged for any code; only codes 1 and 2 clear the user and reload the background page.
        Log.i("logout success");
        switch (code) {
            case 1:
            case 2:
                userInfo = null;
                //退出登录，重新加载背景页
                getWebview().load(getBackgroundUrl());
        }
    }

    @Override
    public void onExit() {
        // Finishing alone would leave the process alive; System.exit(0) ends it.
        finish();
        System.exit(0);
    }

    @Override
    public void onPayResult(int code) {
    }

    @Override
    public void onLoginResult(int code, SDKUserInfo sdkUserInfo) {
        // Only code 1 is handled; other codes keep any previous userInfo.
        if (code == 1) {
            userInfo = sdkUserInfo;
            String url = FSApi.getInstance().getGameLoginUrl();
            Log.d("url--->" + url);
            getWebview().load(url);
            onLoginSuccess(sdkUserInfo);
        }
    }

    /**
     * Empty hook, called after the login URL has started loading.
     */
    public void onLoginSuccess(SDKUserInfo sdkUserInfo) {

    }

    protected final boolean hasPermission(String permission) {
        return FSApi.getInstance().hasPermission(permission);
    }

    public void requestPermission(int requestCode, FSApi.PermissionGrantedCallback callback, String... permissions) {
        FSApi.getInstance().requestPermission(this, requestCode, callback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        FSApi.getInstance().onRequestPermissionsResult(H5Activity.this, requestCode, permissions, grantResults);
    }

    /**
     * Asks the web view wrapper for its interface, which may differ from the webViewJsInterface
     * field.
     */
    protected final WebViewJsInterface getJsInterface() {
        return getWebview().getWebViewJsInterface();
    }

    public void loadUrl(String url) {
        getWebview().load(url);
    }
}
