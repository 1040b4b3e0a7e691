package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.SDKRepeater;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.http.entity.GameConfigData;
import com.cyvilin.http.entity.LimitLoginData;
import com.cyvilin.http.entity.MessageInfo;
import com.cyvilin.http.entity.UserInfoData;
import com.cyvilin.http.entity.WxConfigData;
import com.cyvilin.theme.SDKThemeFactory;
import com.cyvilin.view.dialog.MessageTipsDialog;
import com.cyvilin.view.floatView.IMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The base of every SDK a plugin works through: it holds the presenter, the connector and the
 * game's callback, and does what an SDK does not do its own way.
 */
public abstract class BaseSDK implements ISDK, IActivityListener, IMenu.OnMenuOpenListener {

    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected SDKCallback sdkCallBack;
    /** What the game adds to the SDK's own UI; none by default. */
    protected ISDKExtension sdkExtension;

    private List<MessageInfo> messages = new ArrayList<>();
    private String timeLimitTip;
    private MessageTipsDialog timeLimitDialog;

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

    /** After the login result, an SDK that shows the player's state fetches his messages. */
    public void onLogged(boolean success) {
        onLoginResult(success);
        if (success && isReqUserStatus()) {
            requestMessages();
        }
    }

    /** The float view's menu opened: its message badge follows the server again. */
    @Override
    public void onMenuOpen() {
        if (isReqUserStatus() && iPresenter.isLogged()) {
            requestMessages();
        }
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

    // ------------------------------------------------------------- what only an SDK with its own UI uses

    /** Whether the SDK keeps the player's messages (for its UI's badges). */
    protected boolean isReqUserStatus() {
        return false;
    }

    private void requestMessages() {
        iConnector.getMessageInfo(new IHttpCallback<HttpResult<List<MessageInfo>>>() {
            @Override
            public void onResult(int requestCode, HttpResult<List<MessageInfo>> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    messages = result.data;
                    onMsgReadStateChanged();
                }
            }
        });
    }

    protected void onMsgReadStateChanged() {
    }

    protected int getUnreadMessageCount() {
        int count = 0;
        for (MessageInfo message : messages) {
            if (message.read == 0) {
                count++;
            }
        }
        return count;
    }

    /** An action of the SDK's UI that no action listener took. */
    protected void handleBaseAction(int actionCode, IActionContainer container, Bundle args) {
        Log.w("no handler for action " + actionCode);
    }

    /** The activity a screen of the SDK's UI shows in, else the game's. */
    protected Activity getContainerActivity(IActionContainer container) {
        Activity activity = container == null ? null : container.getActivity();
        return activity != null ? activity : getMainActivity();
    }

    protected SDKThemeFactory getSDKTheme() {
        return SDKThemeFactory.get();
    }

    /** The WeChat official account of the float config, when it is switched on. */
    protected WxConfigData getWxConfig() {
        FloatWinConfigData config = iPresenter.getFloatWinConfig();
        WxConfigData wx = config == null ? null : config.wxConfig;
        return wx != null && wx.state == 1 ? wx : null;
    }

    /**
     * Anti-addiction limits the current player: it is on for the game with a play-time limit, and
     * the player is a minor (or his birthday is unknown).
     */
    protected boolean checkAntiAddictionLimitTime() {
        GameConfigData config = iPresenter.getGameConfig();
        UserInfoData user = iPresenter.getCurrentUser();
        return config != null && user != null && config.antiAddiction == 1 && config.onlineTimeLimit > 0
                && !isAdult(user.birthday);
    }

    /**
     * Asks the server when minors may not play, then calls onPostAntiAddictionInterrupt: false
     * (with the server's tip) inside that time or when the server can't be asked.
     */
    protected void antiAddictionInterrupt(String uid, String birthday, final IHttpCallback callback) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        iConnector.getLimitLoginConfig(now, new IHttpCallback<HttpResult<LimitLoginData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<LimitLoginData> result) {
                if (callback != null) {
                    callback.onResult(requestCode, result);
                }
                if (result == null || result.code != 0 || result.data == null) {
                    timeLimitTip = result == null ? null : result.msg;
                    onPostAntiAddictionInterrupt(false, result == null ? -1 : result.code, timeLimitTip);
                    return;
                }
                boolean barred = isNowBetween(result.data.limitStartTime, result.data.limitEndTime);
                timeLimitTip = barred ? result.data.limitTimeTip : null;
                onPostAntiAddictionInterrupt(!barred, result.code, timeLimitTip);
            }
        });
    }

    protected void onPostAntiAddictionInterrupt(boolean isSuccess, int code, String msg) {
    }

    protected boolean isShowTimeLimitTips() {
        return timeLimitDialog != null && timeLimitDialog.isShowing();
    }

    /** Tells the player why he may not play now (the server's tip, else the SDK's). */
    protected void showTimeLimitTips(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ResLoader res = ResLoader.get(activity);
        String tip = timeLimitTip == null || timeLimitTip.isEmpty() ? res.getString("fs_time_limit_tip") : timeLimitTip;
        timeLimitDialog = new MessageTipsDialog(activity, tip, res.getString("fs_ok_text"), null);
        timeLimitDialog.setCancelable(false);
        timeLimitDialog.show();
    }

    /** yyyyMMdd at least 18 years ago. */
    private static boolean isAdult(String birthday) {
        try {
            Date born = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(birthday);
            Calendar adult = Calendar.getInstance();
            adult.setTime(born);
            adult.add(Calendar.YEAR, 18);
            return !adult.after(Calendar.getInstance());
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the time of day now is within [start, end) ("HH:mm"; the span may cross midnight). */
    private static boolean isNowBetween(String start, String end) {
        try {
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
            int s = minutes(hm.parse(start)), e = minutes(hm.parse(end)), now = minutes(new Date());
            return s <= e ? now >= s && now < e : now >= s || now < e;
        } catch (Exception e) {
            return false;
        }
    }

    private static int minutes(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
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
