package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.SDKRepeater;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.GameConfigData;

/**
 * The base of every SDK a plugin works through: it holds the presenter, the connector and the
 * game's callback, and does what an SDK does not do its own way.
 */
public abstract class BaseSDK implements ISDK, IActivityListener {

    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected SDKCallback sdkCallBack;

    private boolean postInitDone;

    /** The user and the pay plugin may share one SDK: it is set up once. */
    @Override
    public void init(IPresenter presenter, IConnector connector) {
        iPresenter = presenter;
        iConnector = connector;
        sdkCallBack = presenter.getSDKCallBack();
        if (!postInitDone) {
            postInitDone = true;
            onPostInit(presenter.getSDKConfig());
        }
    }

    protected boolean onPostInit(SDKParams sdkParams) {
        return true;
    }

    protected IUI getOwnerUI() {
        return null;
    }

    public IUI getUI() {
        return getOwnerUI();
    }

    /** Pays once the server order exists; HardCoreSDK makes that order first. */
    protected void executePay(Activity activity, SDKPayParam params) {
        pay(activity, params);
    }

    @Override
    public void pay(Activity activity, SDKPayParam payParam) {
        if (getOwnerUI() != null) {
            getOwnerUI().showPayDialog(activity, payParam);
        } else {
            notifyPayResultCallback(0, 0);
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        switchUser(activity);
    }

    protected void switchUser(Activity activity) {
        logout(activity);
        login(activity);
    }

    @Override
    public void login(Activity activity) {
        if (sdkCallBack != null) {
            sdkCallBack.onLoginResult(0, null);
        }
    }

    @Override
    public void logout(Activity activity) {
        clearAll();
        logoutResultCallback();
    }

    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo) {
    }

    @Override
    public void exit(Activity activity) {
        if (sdkCallBack != null) {
            sdkCallBack.onExit();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void onFirstInit(Activity activity, IPresenter presenter, IPluginEvent.OnFirstInitListener listener) {
        listener.onResult(1);
    }

    public void onLogged(boolean success) {
        onLoginResult(success);
    }

    protected void onLoginResult(boolean success) {
    }

    protected Activity getMainActivity() {
        return SDKRepeater.get().mainActivity;
    }

    protected void createOrder(Activity activity, SDKPayParam params, String channel, IHttpCallback callback) {
        iConnector.createOrder(params, channel, callback);
    }

    protected void notifyPayResultCallback(int code, int payType) {
        if (sdkCallBack != null) {
            sdkCallBack.onPayResult(code);
        }
    }

    protected void saveAccount(int uid, String uname, String password, int accountType, String sid, boolean autoLogin) {
        AccountCache account = new AccountCache();
        account.uid = uid;
        account.uname = uname;
        account.password = password;
        account.accountType = accountType;
        account.sid = sid;
        account.autoLogin = autoLogin;
        account.loginTime = System.currentTimeMillis();
        iPresenter.updateAccountCache(account);
    }

    /** 0: the page before real-name certification, 1: the page after login. */
    protected String getTipConfigUrl(int type) {
        GameConfigData config = iPresenter.getGameConfig();
        if (config == null || config.tipConfig == null) {
            return null;
        }
        return type == 0 ? config.tipConfig.beforeUrl : config.tipConfig.loggedUrl;
    }

    protected void clearAll() {
        if (getOwnerUI() != null) {
            getOwnerUI().hideFloatView();
        }
        iPresenter.clear();
    }

    protected void logoutResultCallback() {
        if (sdkCallBack != null) {
            sdkCallBack.onLogoutResult(1);
        }
    }

    protected void onLoginCancel() {
        if (sdkCallBack != null) {
            sdkCallBack.onLoginResult(-1, null);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void handleIntent(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
