/*
 * Runs the account login flow of an Android game SDK on top of BaseSDK. At setup it picks a UI,
 * and at login it chooses between session or stored-credential auto login, the welcome or login
 * dialog, and guest registration, sending requests through iConnector. A successful response
 * stores the account and may demand real-name verification. It then reports the user through
 * iPresenter and, after the anti-addiction check, opens the float view, the account dialog, the
 * bind-phone tip and a configured web page. The flags isLogging, isShowAccount,
 * isAntiAddictionLimit and tipShowed carry state across these asynchronous callbacks, and reset
 * clears three of them. Logout and user switching go through doLogout, which clears state before
 * it runs the caller's callback.
 */
package com.cyvilin.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.SDKRepeater;
import com.cyvilin.game.sdk.base.BaseSDK;
import com.cyvilin.game.sdk.base.IActionContainer;
import com.cyvilin.game.sdk.base.IActionListener;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.h5game.activity.H5Activity;
import com.cyvilin.http.DefaultCallback;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.http.entity.LoginData;
import com.cyvilin.http.entity.RegisterData;
import com.cyvilin.http.entity.UserInfoData;
import com.cyvilin.sdk.impl.FSSDKUIImpl;
import com.cyvilin.theme.SDKThemeFactory;
import com.cyvilin.utils.SDKCache;
import com.cyvilin.utils.Utils;
import com.cyvilin.view.IDismissListener;
import com.cyvilin.view.dialog.WelcomeDialog;

import java.io.Serializable;
import java.util.List;

/**
 * A single shared instance, created through getInstance, that uses the BaseSDK fields iPresenter,
 * iConnector, sdkCallBack and sdkExtension for data, network, game callbacks and the float-view
 * extension.
 */
class FSSDK extends BaseSDK {

    /**
     * Every dialog, progress, toast and float-view call goes to this UI. It stays null until
     * onPostInit, and that null check is also what makes onPostInit do its setup once.
     */
    private FSSDKUI ui;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static FSSDK getInstance() {
        if (instance == null)
            instance = new FSSDK();
        return instance;
    }

    private static FSSDK instance;

    /**
     * True while a guest or credential request is in flight, so login() returns early instead of
     * starting a second request. It is cleared in each response callback, when the welcome dialog
     * opens, and in reset.
     */
    private boolean isLogging = false;

    /**
     * When true at float-view time, the account dialog with the decoded password is shown.
     * showAccountDialog clears it, so that dialog appears once per guest login.
     */
    private boolean isShowAccount = false;

    /**
     * Set when the anti-addiction check fails after login. The next login() clears it and goes
     * straight to the launcher instead of auto login.
     */
    private boolean isAntiAddictionLimit = false;

    /**
     * Lets the real-name tip page open at most once until reset; later calls to
     * showRealNameVerifyDialog go on to the real-name dialog.
     */
    private boolean tipShowed = false;

    /**
     * Does its setup only while ui is null and returns true only then. The theme UI is used if it
     * implements FSSDKUI, otherwise FSSDKUIImpl. The theme's action listener, or a new
     * FSSDKActionListener when the theme gives none, is registered under its simple class name.
     */
    @Override
    protected boolean onPostInit(SDKParams params) {
        if (ui == null) {
            IUI iui = SDKThemeFactory.get().getThemeUI();
            if (iui != null && iui instanceof FSSDKUI) {
                ui = (FSSDKUI) iui;
            } else {
                ui = new FSSDKUIImpl(iPresenter);
            }
            IActionListener listener = getSDKTheme().getActionListener(this);
            if (listener != null) {
                ui.addActionListener(listener.getClass().getSimpleName(), listener);
            } else {
                ui.addActionListener(FSSDKActionListener.class.getSimpleName(), new FSSDKActionListener(this, iPresenter, iConnector, ui));
            }
            return true;
        }
        return false;
    }

    @Override
    protected FSSDKUI getOwnerUI() {
        return ui;
    }

    @Override
    public void onCreate(Activity mainContext) {
        Log.d("onCreate");
        super.onCreate(mainContext);
    }

    @Override
    public void onPause(Activity mainContext) {
        Log.d("onPause");
        super.onPause(mainContext);
    }

    @Override
    public void onResume(Activity mainContext) {
        Log.d("onResume");
        super.onResume(mainContext);
    }

    @Override
    public void login(Activity activity) {
        // With presenter login type 2 on an H5Activity, the base class handles login and none of
        // the logic below runs.
        if (iPresenter.getLoginType() == 2 && (activity instanceof H5Activity)) {
            super.login(activity);
            return;
        }
        Log.d("SDK:login");
        // A pending anti-addiction limit or shown time-limit tips skips auto login. The flag is
        // cleared here, so only the next call is redirected.
        if (isAntiAddictionLimit || isShowTimeLimitTips()) {
            isAntiAddictionLimit = false;
            getOwnerUI().dismissProgress();
            Log.d("login limit");
            startLauncher(activity, isShowWelcome());
            return;
        }
        if (isLogging) {
            Log.w("SDK:logging");
            return;
        }
        doLogin(activity);
    }

    @Override
    protected void handleBaseAction(int actionCode, IActionContainer container, Bundle args) {
        // Shows the bind-phone dialog for that one action, then still passes every action code,
        // this one included, to the base handler.
        switch (actionCode) {
            case FSSDKUI.ACTION_BIND_PHONE_TIPS:
                showBindPhoneTipsDialog(getActivity(container));
                break;
        }
        super.handleBaseAction(actionCode, container, args);
    }

    /**
     * Decides between automatic login and a dialog, based on the last stored account. Account
     * types 2 and 3 take their own branch. For the other types, auto login needs both a successful
     * last login and the auto-login checkbox. For example, last login true with the checkbox false
     * makes ua null, and the launcher opens.
     */
    private void doLogin(final Activity activity) {
        AccountCache latest = iPresenter.getAccountDB().getLastLoginAccount();
        String userName = "", pwd = "";
        if (latest != null) {
            userName = latest.uname;
            pwd = latest.password;
            if (latest.accountType == 2 || latest.accountType == 3) {
                boolean isLoginSuccess = SDKCache.isLastLoginSuccess(activity);
                // The stored sid is used only after a successful last login. Otherwise the user
                // gets the welcome dialog or the login dialog prefilled from the history list on
                // tab index 1.
                if (isLoginSuccess && !TextUtils.isEmpty(latest.sid)) {
                    // Uses the overload with an explicit account type so type 3 keeps its value;
                    // the shorter overload would derive 1 or 2 from the password.
                    requestLogin(activity, latest.uname, latest.password, latest.sid, latest.accountType, null);
                } else if (isShowWelcome()) {
                    showWelcomeDialog(activity);
                } else {
                    showLoginDialog(activity, userName, iPresenter.getHistoryAccountList(), 1, null);
                }
                return;
            }
        }

        boolean isLoginSuccess = SDKCache.isLastLoginSuccess(activity);
        boolean isAutoLogin = SDKCache.isCheckedAutoLogin(activity);
        String ua = isLoginSuccess && isAutoLogin ? userName : null;
        if (TextUtils.isEmpty(ua) || TextUtils.isEmpty(pwd)) {
            startLauncher(activity, isShowWelcome());
        } else {
            // ua and pwd are both non-empty here, so the shorter overload picks account type 1 and
            // requestLogin will not fall back to doLogin.
            requestLogin(activity, ua, pwd, null, null);
        }
    }

    /**
     * Welcome dialog when the theme asks for it, otherwise the login dialog built from stored
     * accounts.
     */
    protected final void startLauncher(Activity activity, boolean isShowWelcome) {
        if (isShowWelcome) {
            showWelcomeDialog(activity);
        } else {
            showLogin(activity, null);
        }
    }

    protected boolean isShowWelcome() {
        return SDKThemeFactory.get().isShowWelcomeLogin();
    }

    private void showWelcomeDialog(final Activity activity) {
        // Clears isLogging so a later login() call is not ignored while this dialog is open.
        isLogging = false;
        getOwnerUI().showWelcomeDialog(activity, new WelcomeDialog.OnLoginClickListener() {
            @Override
            public void onClickLogin(IActionContainer container) {
                showLogin(activity, container);
            }

            @Override
            public void onClickRegister(IActionContainer container) {
                // The register dialog opens with FSSDKUI.ACTION_REGISTER and an empty prefill.
                getOwnerUI().showRegisterDialog(activity, FSSDKUI.ACTION_REGISTER, "", container);
            }

            @Override
            public void onClickGuest(IActionContainer container) {
                // Passes true and no callback, so guestLogin logs in itself and the account dialog
                // shows afterwards.
                guestLogin(activity, true, null);
            }
        });
    }

    /**
     * Builds the login dialog prefill from the last account. A type 2 account puts its name in the
     * mobile field and selects tab index 1; any other type fills the user name with index 0. The
     * stored password is decoded with Utils.getDecodePassword before it is shown.
     */
    protected void showLogin(Activity activity, IActionContainer container) {
        List<AccountCache> list = iPresenter.getHistoryAccountList();
        String userName = "", pwd = "", mobile = "";
        int initIndex = 0;
        AccountCache info = iPresenter.getAccountDB().getLastLoginAccount();
        if (info != null) {
            if (info.accountType == 2) {
                mobile = info.uname;
            } else {
                userName = info.uname;
            }
            pwd = Utils.getDecodePassword(info.password);
        }
        if (info != null && info.accountType == 2) {
            initIndex = 1;
        }
        if (list == null || list.isEmpty()) {
            // With no history, no last account and isAllowReg == 1, a guest account is created
            // first, so the dialog opens already filled with its credentials.
            if (info == null && isAutoCreateGuest()) {
                final int index = initIndex;
                // Because a callback is passed, guestLogin hands the result over instead of
                // logging in. The dialog then shows the new account, or empty fields if the guest
                // request gave no name or password.
                guestLogin(activity, isShowAccount(), new DefaultCallback<RegisterData>() {

                    @Override
                    public void onCompleted(int status, HttpResult<RegisterData> result) {
                        RegisterData data = getResultData(result);
                        String userName = "", pwd = "";
                        if (data != null && !TextUtils.isEmpty(data.uname)
                                && !TextUtils.isEmpty(data.password)) {
                            userName = data.uname;
                            pwd = Utils.getDecodePassword(data.password);
                        }
                        showLoginDialog(activity, userName, pwd, "", null, index, container);
                    }
                });
            } else {
                showLoginDialog(activity, userName, pwd, mobile, null, initIndex, container);
            }
        } else {
            showLoginDialog(activity, userName, pwd, mobile, list, initIndex, container);
        }
    }

    /**
     * Prefills from the first list entry, if there is one, and passes that entry's password as
     * stored, without the decoding showLogin applies.
     */
    protected final void showLoginDialog(final Activity activity, String mobile, final List<AccountCache> list, final int initIndex, final IActionContainer container) {
        String userName = "", pwd = "";
        AccountCache cache = Utils.getElementByList(list, 0);
        if (cache != null) {
            userName = cache.uname;
            pwd = cache.password;
        }
        showLoginDialog(activity, userName, pwd, mobile, list, initIndex, container);
    }

    protected final void showLoginDialog(final Activity activity, String userName, String pwd, String mobile, final List<AccountCache> list, final int initIndex, final IActionContainer container) {
        // Closes any progress indicator before the dialog, and prefills the checkbox from the
        // saved auto-login state.
        getOwnerUI().dismissProgress();
        boolean checked = SDKCache.isCheckedAutoLogin(activity);
        getOwnerUI().showLoginDialog(activity, getLoginType(), userName, pwd, mobile, checked, list, initIndex, null, new IDismissListener() {
            @Override
            public void onDismiss(IActionContainer container, int actionCode) {
                // A dismiss counts as a cancel only when no user is logged in, so closing the
                // dialog after a successful login does not call onLoginCancel.
                if (iPresenter.getCurrentUser() == null) {
                    Log.d("登录取消");
                    onLoginCancel();
                }
            }
        }, container);
    }

    /**
     * Saves the checkbox state for every login type, but this method only sends a request for type
     * 0. The typed credentials are saved with uid 0 and an empty sid first; onLoginSuccess saves
     * again with the server's uid and sid.
     */
    protected void onClickLogin(final int loginType, final String userNameOrMobile, final String pwd, boolean isChecked, final IActionContainer container) {
        final Activity activity = getActivity(container);
        SDKCache.setCheckedAutoLogin(activity, isChecked);

        if (loginType == 0) {
            saveAccount(0, userNameOrMobile, pwd, 1, "", isChecked);
            // With a null sid, an empty password gives account type 2, and requestLogin then falls
            // back to doLogin. On code 0 the dialog container closes; otherwise the server
            // message, or a default text, is shown as a toast.
            requestLogin(activity, userNameOrMobile, pwd, null, new IHttpCallback<HttpResult<LoginData>>() {
                @Override
                public void onResult(int status, HttpResult<LoginData> result) {
                    if (result != null && result.code == 0) {
                        container.close();
                    } else {
                        String msg = "登录异常，请重试！";
                        if (result != null && !TextUtils.isEmpty(result.msg))
                            msg = result.msg;
                        getOwnerUI().showToast(activity, msg);
                    }
                }
            });
        }
    }

    /**
     * Guest auto-creation depends only on the game config's isAllowReg being 1.
     */
    protected boolean isAutoCreateGuest() {
        return iPresenter.getGameConfig().isAllowReg == 1;
    }

    /**
     * Sets isLogging, and fastLogin shows progress and sends the guest request. A result counts as
     * success only with a non-empty name and password, and each success fires the register event.
     * With a callback, the callback gets the raw result and nothing else happens. Without one,
     * success stores isShowDialog and logs in with the returned credentials; failure marks the
     * last login as failed and opens the launcher.
     */
    void guestLogin(final Activity activity, final boolean isShowDialog, final IHttpCallback callback) {
        isLogging = true;
        fastLogin(activity, new DefaultCallback<RegisterData>() {
            @Override
            public void onCompleted(int status, HttpResult<RegisterData> result) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                RegisterData data = getResultData(result);
                boolean isSuccess = data != null && !TextUtils.isEmpty(data.uname) && !TextUtils.isEmpty(data.password);
                if (isSuccess) {
                    dispatchRegisterEvent(data.uname, 0);
                }
                if (callback != null) {
                    callback.onResult(status, result);
                } else if (isSuccess) {
                    setShowAccountState(isShowDialog);
                    requestLogin(activity, data.uname, data.password, null, null);
                } else {
                    SDKCache.setLastLoginSuccess(activity, false);
                    startLauncher(activity, isShowWelcome());
                }
            }

            @Override
            public String getNullTips() {
                return "没有获得默认账号";
            }
        });
    }

    /**
     * Sends REGISTER_EVENT with the account name and type under the ActionCode argument keys. It
     * then writes isShowAccount() back into the field, so a subclass override of that method sets
     * the stored state.
     */
    void dispatchRegisterEvent(final String userName, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.account", userName);
        bundle.putInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", type);
        iPresenter.dispatchEvent(IPluginEvent.REGISTER_EVENT, bundle);
        setShowAccountState(isShowAccount());
    }

    void setShowAccountState(boolean state) {
        isShowAccount = state;
    }

    protected boolean isShowAccount() {
        return isShowAccount;
    }

    /**
     * Clears the flag before showing, so the dialog appears once. When it closes, the bind-phone
     * check and onDisplayed run, the same two steps showFloatView takes when no account dialog is
     * due.
     */
    private void showAccountDialog(final Activity activity, final String userName, final String pwd) {
        setShowAccountState(false);
        getOwnerUI().showAccountDialog(activity, userName, Utils.getDecodePassword(pwd), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showBindPhoneTips(activity, userName);
                onDisplayed();
            }
        });
    }

    /**
     * Shows progress before the guest request; guestLogin's response handler closes it.
     */
    void fastLogin(Activity activity, IHttpCallback callback) {
        getOwnerUI().showProgress(activity, "正在加载数据...");
        iConnector.guest(callback);
    }

    /**
     * Derives the account type from the password: empty gives 2, otherwise 1. For example,
     * ("13800000000", "") becomes type 2.
     */
    void requestLogin(Activity activity, String userNameOrMobile, String pwd, String sid, IHttpCallback callback) {
        requestLogin(activity, userNameOrMobile, pwd, sid, TextUtils.isEmpty(pwd) ? 2 : 1, callback);
    }

    void requestLogin(final Activity activity, final String userName, final String pwd, String sid, final int accountType, final IHttpCallback callback) {
        Log.d("requestLogin ");
        // With no sid and a missing name or password no request can be made, so login selection
        // starts over. doLogin only calls back here with a sid or with both values set, so this
        // does not loop.
        if (TextUtils.isEmpty(sid) && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd))) {
            doLogin(activity);
            return;
        }

        // isLogging and the progress indicator stay active until loginCallback runs.
        isLogging = true;
        getOwnerUI().showProgress(activity, "正在登录...");
        // Clears isLogging and progress first. Code 0 records a successful last login, which
        // doLogin checks for auto login, and runs onLoginSuccess. Any other result records a
        // failure, blanks the stored password for code 221, and runs onLoginFailed. The caller's
        // callback runs after either branch.
        DefaultCallback<LoginData> loginCallback = new DefaultCallback<LoginData>() {
            @Override
            public void onCompleted(int status, HttpResult<LoginData> result) {
                isLogging = false;
                getOwnerUI().dismissProgress();
                if (result != null && result.code == 0) {
                    //自动登录逻辑使用
                    SDKCache.setLastLoginSuccess(activity, true);
                    onLoginSuccess(activity, accountType, pwd, result);
                } else {
                    SDKCache.setLastLoginSuccess(activity, false);
                    if (result != null && result.code == 221) {
                        iPresenter.getAccountDB().modifyAccountPassword(userName, "");
                    }
                    onLoginFailed(activity, result);
                }

                if (callback != null) {
                    callback.onResult(status, result);
                }
            }
        };
        // Without a sid the login uses name and password. With a sid, account type 2 uses sign
        // type "phone" and any other type uses "session".
        if (TextUtils.isEmpty(sid)) {
            iConnector.login(userName, pwd, loginCallback);
        } else {
            String signType = accountType == 2 ? "phone" : "session";
            iConnector.loginBySid(userName, sid, signType, loginCallback);
        }
    }

    void onLoginSuccess(Activity activity, int accountType, String pwd, HttpResult<LoginData> result) {
        // The current user must be set first: needRealNameVerified, the birthday check and
        // requestUserDetail all read it.
        iPresenter.setCurrentUser(new UserInfoData(result.data));

        String userName = result.data.uname;

        // A type 2 account is saved under the server's linked phone number when one comes back,
        // otherwise under the server user name.
        if (accountType == 2 && !TextUtils.isEmpty(result.data.linkPhone))
            userName = result.data.linkPhone;
        saveAccount(result.data.uid, userName, pwd, accountType, result.data.sid, SDKCache.isCheckedAutoLogin(activity));
        // Login completes only through requestUserDetail. When verification is required and no
        // birthday is on file, the real-name dialog, or its tip page, must lead there first.
        if (needRealNameVerified() && TextUtils.isEmpty(iPresenter.getCurrentUser().birthday)) {
            showRealNameVerifyDialog(activity);
        } else {
            requestUserDetail();
        }
    }

    /**
     * Clears all login state, reopens the launcher and reports result 0 with no data to the game
     * callback, if one is set.
     */
    protected void onLoginFailed(Activity activity, HttpResult result) {
        Log.d("requestLogin Error");
        clearAll();
        startLauncher(activity, isShowWelcome());
        if (sdkCallBack != null) {
            sdkCallBack.onLoginResult(0, null);
        }
    }

    /**
     * Needs both conditions: certification or antiAddiction equal to 1, and verifyType 1 or 2. For
     * example, certification 1 with verifyType 0 gives false.
     */
    private boolean needRealNameVerified() {
        return (iPresenter.getGameConfig().certification == 1 || iPresenter.getGameConfig().antiAddiction == 1)
                && (iPresenter.getGameConfig().verifyType == 1 || iPresenter.getGameConfig().verifyType == 2);
    }

    @Override
    protected void onLoginResult(boolean isSuccess) {
        if (isSuccess) {
            // When the time limit applies, the uid and birthday go to antiAddictionInterrupt, and
            // its outcome comes back through onPostAntiAddictionInterrupt. A failed result does
            // nothing here.
            if (checkAntiAddictionLimitTime()) {
                antiAddictionInterrupt(String.valueOf(iPresenter.getCurrentUser().uid), iPresenter.getCurrentUser().birthday, null);
            } else {
                showFloatView();
            }
        }
    }

    @Override
    protected void onMsgReadStateChanged() {
        if (isReqUserStatus()) {
            int count = getUnreadMessageCount();
            // Sets the tip of float menu item 32 from whether any unread messages remain.
            getOwnerUI().notifyFloatViewMenuChanged(32, true, count > 0);
        }
    }

    @Override
    protected void onPostAntiAddictionInterrupt(boolean isSuccess, int code, String msg) {
        // Clears the delay that requestUserDetail set, so the login callback can be sent now.
        iPresenter.setLoginCallbackDelayed(false);
        Log.w("anti " + isSuccess);
        if (isSuccess) {
            showFloatView();
            iPresenter.loginSDKCallback(null);
        } else {
            // Marks the limit so the next login() goes to the launcher. The user is logged out
            // first, and then the time-limit tips show and login result 0 is reported.
            isAntiAddictionLimit = true;
            doLogout(getMainActivity(), new IHttpCallback() {
                @Override
                public void onResult(int status, HttpResult result) {
                    showTimeLimitTips(getMainActivity());
                    if (sdkCallBack != null) {
                        Log.w("anti false");
                        sdkCallBack.onLoginResult(0, null);
                    }
                }
            });
        }
    }

    //区分是否有悬浮窗显示
    private void showFloatView() {

        // Shows the welcome toast, then uses the result of hideWindow(true) as isFloatViewOpen.
        // Only when that is false is the float view created and given its menu tips, extension
        // bundle and menu-open listener. After that comes either the account dialog, or the
        // bind-phone tip (for a newly created view only) followed by onDisplayed.
        if (isShowLoginWelcomeToast()) {
            getOwnerUI().showLoginWelcomeToast(getMainActivity(), iPresenter.getCurrentUser().uname);
        }

        boolean isFloatViewOpen = iPresenter.hideWindow(true);
        final Activity activity = getMainActivity();
        boolean hasTips = false;

        if (!isFloatViewOpen) {
            getOwnerUI().createFloatView(activity);
            hasTips = updateMenuItems();
            getOwnerUI().updateFloatViewTip(hasTips);
            getOwnerUI().setFloatViewExtension(getFloatViewExtra());
            getOwnerUI().setFloatViewMenuOpenListener(this); // 不设置不刷新menu数据
        }

        if (isShowAccount()) {
            // Looks up the stored password by user name; showAccountDialog decodes it before
            // display.
            String pwd = iPresenter.getAccountDB().getPasswordByName(iPresenter.getCurrentUser().uname, true);
            showAccountDialog(activity, iPresenter.getCurrentUser().uname, pwd);
        } else {
            if (!isFloatViewOpen) {
                showBindPhoneTips(activity, iPresenter.getCurrentUser().uname);
            }
            onDisplayed();
        }
    }

    protected void onDisplayed() {
        // Index 1 is the tip page opened after login finishes; index 0 is used by
        // showRealNameVerifyDialog.
        String url = getTipConfigUrl(1);
        if (!TextUtils.isEmpty(url)) {
            Utils.openWebActivity(getMainActivity(), url, null, false, null);
        }
    }

    protected Bundle getFloatViewExtra() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("floatWinInfo", iPresenter.getFloatWinConfig());
        bundle.putSerializable("floatWinCustomerService", (Serializable) iPresenter.getCustomerServiceData());
        // When the extension has a float-window menu view, the bundle it returns replaces the one
        // built here.
        bundle = (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) ? sdkExtension.getFloatWinMenuView().putFloatViewExtra(bundle) : bundle;
        return bundle;
    }

    /**
     * Sets visibility and tip flags for float menu items 80, 48, 96 and 16, and returns whether
     * the float view needs a tip. Item 80 is shown only when getWxConfig is set, with its tip from
     * isMenuNotShownToday for this game and user. Item 48 is shown when the menu string contains
     * "gift". Item 96 is shown for extMenuState 1 with extMenuInfo set. Item 16's tip applies to
     * users without a mobile when isLoggedFirstOpenHome is set.
     */
    protected boolean updateMenuItems() {
        FloatWinConfigData data = iPresenter.getFloatWinConfig();
        boolean isWelfareTip = false, isGiftTip = false, isPrimeTip = false;

        if (data != null && data.info != null) {
            if (getWxConfig() != null) {
                getOwnerUI().setFloatViewMenuVisible(80, true);
                //福利中心角标是否显示
                isWelfareTip = SDKCache.isMenuNotShownToday(getMainActivity(),iPresenter.getGameId(),iPresenter.getCurrentUser().uname);
                getOwnerUI().updateFloatViewMenuStatus(80, isWelfareTip);
            } else {
                getOwnerUI().setFloatViewMenuVisible(80, false);
            }

            isGiftTip = data.info.menu != null && data.info.menu.contains("gift");
            getOwnerUI().setFloatViewMenuVisible(48, isGiftTip);

            isPrimeTip = data.info.extMenuState == 1 && data.info.extMenuInfo != null;
            getOwnerUI().setFloatViewMenuVisible(96, isPrimeTip);


        }
        boolean isUserTip = TextUtils.isEmpty(iPresenter.getCurrentUser().mobile) && SDKRepeater.get().isLoggedFirstOpenHome;
        getOwnerUI().updateFloatViewMenuStatus(16, isUserTip);


        // isPrimeTip only controls item 96's visibility; it is not part of the returned tip.
        boolean hasTip = isWelfareTip || isGiftTip || isUserTip;
        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
            // The extension can turn the tip on but not off. For example, hasTip true with the
            // extension returning false stays true.
            hasTip = sdkExtension.getFloatWinMenuView().changeFloatViewTip(getOwnerUI(), hasTip) || hasTip;
        }
        return hasTip;

    }

    protected void showBindPhoneTips(Activity activity, String userName) {
        // Any exception from the check or the dialog is printed and not rethrown, so the following
        // onDisplayed step still runs.
        try {
            if (isShowBindPhone(activity, userName)) {
                showBindPhoneTipsDialog(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBindPhoneTipsDialog(final Activity activity) {
        // enforceBindPhone == 1 goes into one flag position of showDialog and its negation into
        // the last. The click handler opens the bind-phone fragment with BUTTON_NEGATIVE set under
        // ARG_BUTTON.
        boolean forceBindPhone = iPresenter.getGameConfig().enforceBindPhone == 1;
        ui.showDialog(activity, null, ResLoader.get(activity).getString("fs_bind_phone_tips_text")
                , null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(FSSDKUI.ARG_BUTTON, DialogInterface.BUTTON_NEGATIVE);
                        getOwnerUI().showBindPhoneFragment(activity, bundle, null);
                    }
                }, null, null, forceBindPhone, null, null, !forceBindPhone);
    }

    protected boolean isShowBindPhone(Activity activity, String uName) {
        // A user with a mobile number never gets the tip, and the login count and display time are
        // left untouched.
        if (!TextUtils.isEmpty(iPresenter.getCurrentUser().mobile)) {
            return false;
        }
        boolean isRemindOn = iPresenter.getGameConfig().isBindPhoneRemind == 1;
        boolean isFirstShow = iPresenter.getGameConfig().firstLoginBindPhone == 1;
        long remindHours = iPresenter.getGameConfig().bindPhoneRemindTime;
        int loginCount = SDKCache.getLoginCount(activity, uName);
        long lastDisplayTime = SDKCache.getLastShowBindPhoneTime(activity, uName);
        long currentTimeMillis = System.currentTimeMillis();
        long dValue = currentTimeMillis - lastDisplayTime;
        boolean isShowDialog = false;
        // remind interval is configured in hours
        boolean isGreaterInterval = dValue > remindHours * 60 * 60 * 1000;
        // Calls setLoginCount for this user whenever either switch is on, and reads the count
        // before that call.
        if (isRemindOn || isFirstShow) {
            SDKCache.setLoginCount(activity, uName);
            // && binds tighter than ||: either a first show with count 0, or reminders on with the
            // interval passed. For example, with remindHours 24 the limit is 86,400,000 ms, and a
            // tip last shown 25 hours ago (90,000,000 ms) qualifies.
            if (isFirstShow && loginCount == 0 || isRemindOn && isGreaterInterval) {
                // With reminders on, first-show off and count 0, nothing is shown and the stored
                // display time becomes 0. The elapsed time on the next call is then the full
                // current epoch time, far beyond any interval.
                if (!isFirstShow && loginCount == 0 && isRemindOn && isGreaterInterval) {
                    currentTimeMillis = 0;
                } else {
                    isShowDialog = true;
                }
                SDKCache.updateLastShowBindPhoneTime(activity, uName, currentTimeMillis);
            }
        }
        return isShowDialog;
    }

    /**
     * The first call with a tip URL at index 0 opens that page and returns without the real-name
     * dialog. Other calls open the dialog, and its dismiss behaviour depends on verifyType. Type
     * 1: the first dismiss with an action code other than -1 continues login through
     * requestUserDetail. Type 2: a dismiss while the birthday is still empty logs out and reopens
     * the launcher. Any other type gets no listener.
     */
    void showRealNameVerifyDialog(final Activity activity) {
        String url = getTipConfigUrl(0);
        if (!tipShowed && !TextUtils.isEmpty(url)) {
            tipShowed = true;
            Utils.openWebActivity(activity, url, null, false, null);
            return;
        }

        IDismissListener dismissListener = null;
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. Clearing it makes later dismisses of the same dialog do nothing.
        final Boolean[] listenerArmed = {true};
        if (iPresenter.getGameConfig().verifyType == 1) {
            dismissListener = new IDismissListener() {
                @Override
                public void onDismiss(IActionContainer container, int actionCode) {
                    if (!listenerArmed[0]) return;

                    if (actionCode != -1) {
                        listenerArmed[0] = false;
                        requestUserDetail();
                    }
                }
            };
        } else if (iPresenter.getGameConfig().verifyType == 2) {
            dismissListener = new IDismissListener() {
                @Override
                public void onDismiss(IActionContainer container, int actionCode) {
                    if (TextUtils.isEmpty(iPresenter.getCurrentUser().birthday)) {
                        logout(activity, new IHttpCallback() {
                            @Override
                            public void onResult(int status, HttpResult result) {
                                startLauncher(activity, isShowWelcome());
                            }
                        });
                    }
                }
            };
        }
        getOwnerUI().showRealNameFragment(activity, -2, false, dismissListener, false, null);
    }

    void requestUserDetail() {
        // While the anti-addiction limit applies, the login callback is held back until
        // onPostAntiAddictionInterrupt clears the flag and calls loginSDKCallback.
        if (checkAntiAddictionLimitTime()) {
            iPresenter.setLoginCallbackDelayed(true);
        }
        iPresenter.onSdkLoginResult(true, iPresenter.getCurrentUser());
    }

    protected Activity getActivity(IActionContainer container) {
        return getContainerActivity(container);
    }

    protected void onUserStatusChange() {
    }

    @Override
    protected boolean isReqUserStatus() {
        return true;
    }

    protected boolean isShowLoginWelcomeToast() {
        return true;
    }

    @Override
    public void logout(Activity activity) {
        logout(activity, null);
    }

    @Override
    protected void switchUser(final Activity activity) {
        // The login dialog reopens after logout whatever the logout result.
        logout(activity, new IHttpCallback() {
            @Override
            public void onResult(int status, HttpResult result) {
                showLogin(activity, null);
            }
        });
    }

    void logout(final Activity activity, final IHttpCallback callback) {
        doLogout(activity, callback);
    }

    /**
     * With no logged-in user there is no request: state is cleared, the callback gets status 0
     * with a null result, and logoutResultCallback runs. Otherwise the logout request runs. On any
     * response it marks the last login as failed, so doLogin won't auto-login, clears state, and
     * passes the status with a null result.
     */
    private void doLogout(final Activity activity, final IHttpCallback callback) {
        if (!iPresenter.isLogged()) {
            clearAll();
            if (callback != null) {
                callback.onResult(0, null);
            }
            logoutResultCallback();
            return;
        }

        getOwnerUI().showProgress(activity, "正在注销");
        iConnector.logout(new IHttpCallback() {
            @Override
            public void onResult(int status, HttpResult result) {
                SDKCache.setLastLoginSuccess(activity, false);
                getOwnerUI().dismissProgress();
                clearAll();
                Log.d("SDK logout");
                if (callback != null) {
                    callback.onResult(status, null);
                }
                logoutResultCallback();
            }
        });
    }

    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo gamePlayerInfo) {
        super.submitRoleData(activity, gamePlayerInfo);
        // When the float window guide is 1 and the role data type is 3, the guide shows once per
        // user, and SDKCache records that it was shown.
        if (iPresenter.getFloatWinConfig() != null&&iPresenter.getFloatWinConfig().info!=null&&iPresenter.getFloatWinConfig().info.guide==1){
            if (gamePlayerInfo.getDataType()==3&&!SDKCache.getIsShowGuideTip(activity,iPresenter.getCurrentUser().uname)){
                getOwnerUI().updateFloatViewGuide(true);
                SDKCache.updateShowGuideTip(activity,iPresenter.getCurrentUser().uname,true);
            }
        }
    }

    @Override
    public void reset() {
        // Clears the per-session flags after the base reset, so a stale isLogging cannot block the
        // next login() and the real-name tip page can open again.
        super.reset();
        isShowAccount = false;
        isLogging = false;
        tipShowed = false;
    }

    protected int getLoginType() {
        // This value is passed as the login type to ui.showLoginDialog; subclasses can override
        // it.
        return 11;
    }

}
