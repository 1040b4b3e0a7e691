/*
 * Runs the SDK login as a singleton: login stores the activity and listener, then either logs in
 * silently by device id or opens a login screen. After a silent login, a user needing real-name
 * verification goes through IdCardManager first. proceedToGame then asks AgeLimitManager whether
 * play may start, and only on true does completeLogin report success, open the online-time
 * session, send analytics and show the after-login notice. logout clears the shared user, listener
 * and flags and stops the online timer and the age countdown. Resumed activities get the floating
 * view only while a user is logged in.
 */
package com.ts.game.sdk.service.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.analytics.AnalyticsManager;
import com.ts.game.sdk.service.idcard.AgeLimitManager;
import com.ts.game.sdk.service.idcard.IdCardListener;
import com.ts.game.sdk.service.idcard.IdCardManager;
import com.ts.game.sdk.service.notice.NoticeManager;
import com.ts.game.sdk.store.AccountStore;
import com.ts.game.sdk.store.AutoLoginStore;
import com.ts.game.sdk.support.floatingview2.FloatViewManager;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.ui.activities.FlashLoginActivity;
import com.ts.game.sdk.ui.activities.LoginActivity;
import com.ts.game.sdk.ui.activities.dialog.AutoLoginDialog;
import com.ts.game.sdk.ui.activities.dialog.UserCenterDialog;
import com.ts.game.sdk.utils.DeviceInfo;

public class LoginManager {

    private static LoginManager INSTANCE;

    /**
     * Set by completeLogin, cleared by logout; isLoggedIn also needs a user.
     */
    private boolean loggedIn;
    /**
     * Allows the auto-login dialog: true at first, false after logout so the next login screen
     * skips auto login, and true again after completeLogin.
     */
    private boolean quickLoginEnabled = true;
    private Activity activity;//上下文对象
    private ILoginListener loginListener;

    /**
     * Set by silent login or saveUser; proceedToGame does nothing while it is null.
     */
    private UUser user;

    /**
     * Open user center dialog or null, so repeated floating view clicks open only one.
     */
    private UserCenterDialog userCenterView;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginManager();
        }
        return INSTANCE;
    }

    /**
     * Throws RuntimeException if no activity was stored or, on API 17 and above where isDestroyed
     * exists, if it was destroyed.
     */
    public Activity getValidActivity() {
        if (activity == null) {
            throw new RuntimeException("curr login context is null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            throw new RuntimeException("curr login context is destroyed");
        }
        return activity;
    }

    /**
     * The auto-login dialog needs a latest saved account with a token, auto login switched on and
     * quick login allowed. Otherwise FlashLoginActivity opens when JiguangAuthHelper reports a
     * successful pre-login, else LoginActivity with quick login shown and no prefilled account.
     */
    private void showLoginScreen() {
        final AccountStore.AccountInfo accountInfo = AccountStore.getInstance().getLatestAccount();
        boolean isAutoLogin = AutoLoginStore.getInstance().isAutoLogin();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getToken()) && isAutoLogin && quickLoginEnabled) {
            AutoLoginDialog autoLoginView = new AutoLoginDialog(activity, accountInfo);
            autoLoginView.setOnAutoLoginResultListener(new AutoLoginDialog.OnAutoLoginResultListener() {
                @Override
                public void onAutoLoginResult(boolean needLogin, boolean needSwitchAccount) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("showQuickLogin", needSwitchAccount || !needLogin);
                    intent.putExtra("fillAccount", needLogin);
                    activity.startActivity(intent);
                }
            });
            autoLoginView.show();
            return;
        }

        Intent intent;
        if (JiguangAuthHelper.getInstance().getPreLoginResult()) {
            intent = new Intent(activity, FlashLoginActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("showQuickLogin", true);
            intent.putExtra("fillAccount", false);
        }
        activity.startActivity(intent);
    }

    public void login(Activity activity, ILoginListener listener) {
        this.activity = activity;
        this.loginListener = listener;

        AnalyticsManager.getInstance().notifyLoginBegin();

        if (GlobalConfig.getInstance().isSilentLogin()) {
            String deviceId = DeviceInfo.getDeviceId(activity);
            UserAuthApi.silentLogin(deviceId, new ApiCallback<UUser>() {
                @Override
                public void onSuccess(UUser uUser) {
                    // Stored before switching threads so proceedToGame, and IdCardManager through
                    // getUser, see this user.
                    user = uUser;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Verification must finish before the age check; cancelling it reports
                            // a silent login failure with code -1.
                            if (user.isNeedRealName()) {
                                IdCardManager.getInstance().start(activity, new IdCardListener() {
                                    @Override
                                    public void onVerified(UUser user) {
                                        proceedToGame();
                                    }

                                    @Override
                                    public void onCanceled(UUser user) {
                                        loginFailed(Constants.LoginType.Silent, -1, "idCard verify canceled");
                                    }
                                });
                            } else {
                                proceedToGame();
                            }
                        }
                    });

                }

                @Override
                public void onFailed(int code, String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginFailed(Constants.LoginType.Silent, code, msg);
                        }
                    });
                }
            });
        } else {
            showLoginScreen();
        }
    }

    /**
     * Logs the real code but gives the listener 1 whatever errorCode was; with no listener only
     * the log is written.
     */
    public void loginFailed(int loginType, int errorCode, final String errorMsg) {
        Log.e("", "sdk login failed. login type:" + loginType + ";error msg:" + errorMsg + ";code:" + errorCode);
        if (loginListener != null) {
            loginListener.onLoginFailed(1, errorMsg);
        }
    }

    /**
     * Keeps the user for proceedToGame and isLoggedIn and stores it through AccountStore as the
     * latest account.
     */
    public void saveUser(UUser user) {
        this.user = user;
        AccountStore.getInstance().saveAccount(user);
    }

    /**
     * Reached only after the age check passes. The listener hears success before the online
     * session starts; the register event goes only with a new account, the login event every time.
     */
    private void completeLogin() {
        loggedIn = true;
        quickLoginEnabled = true;

        if (loginListener != null) {
            loginListener.onLoginSuccess(user);
        }

        OnlineTimeManager.getInstance().startGame(activity, user);

        if (user.isNewAccount()) {
            AnalyticsManager.getInstance().notifyRegister(user.getAccountType(), user, true);
        }
        AnalyticsManager.getInstance().notifyLogin(user.getAccountType(), user, true);
        NoticeManager.getInstance().showNotice(activity, Constants.NoticePosType.AFTER_LOGIN);
    }

    public void hideFloatingView(Activity act) {
        FloatViewManager.getInstance().hideFloatView();
    }

    public void onActivityResumed(Activity act) {
        showFloatingView(act);
    }

    public void onActivityStarted(Activity act) {
    }

    public void onActivityStopped(Activity act) {
    }

    public UUser getUser() {
        return user;
    }

    public void removeFloatingView() {
        FloatViewManager.getInstance().hideFloatView();
    }

    /**
     * Called on each resume; it needs a live activity, a user, the view enabled in GlobalConfig,
     * not hidden by the user, a completed login and game data submission on. The click listener is
     * set again each time.
     */
    public void showFloatingView(final Activity act) {
        if (act == null || act.isFinishing()) {
            return;
        }
        if (user == null) {
            return;
        }

        if (!GlobalConfig.getInstance().isShowFloatingView()) {
            Log.d("", "floating view is hide for curr game. if you want to show, you can switch it in the management console.");
            return;
        }
        if (user.isHideFloatingView()) {
            Log.d("", "floating view is hide from user center. don't show floating view.");
            return;
        }
        if (isLoggedIn() && GlobalConfig.getInstance().isSubmitGameData()) {
            FloatViewManager.getInstance().showFloatView(act);
            FloatViewManager.getInstance().setListener(new FloatViewManager.FloatClickListener() {
                @Override
                public void onFloatClick() {
                    Log.d("", "floating view on clicked....");
                    // onClose clears the reference so the next click can open a new dialog, bound
                    // to the activity given at that resume.
                    if (userCenterView == null) {
                        userCenterView = new UserCenterDialog(act);
                        userCenterView.setCloseCallback(new UserCenterDialog.CloseCallback() {
                            @Override
                            public void onClose() {
                                Log.d("", "user center view closed....");
                                userCenterView = null;
                            }
                        });
                        userCenterView.show();
                    } else {
                        Log.d("", "user center view already exists....");
                    }
                }
            });
        }
    }

    public boolean isLoggedIn() {
        return loggedIn && user != null;
    }

    /**
     * The listener is cleared so nothing more reaches the game, and the user is cleared before
     * stopGame, so a late startGame answer in OnlineTimeManager no longer matches and starts no
     * reports.
     */
    public void logout() {
        loginListener = null;
        user = null;
        loggedIn = false;
        quickLoginEnabled = false;

        FloatViewManager.getInstance().hideFloatView();
        OnlineTimeManager.getInstance().stopGame();
        AgeLimitManager.getInstance().cancelTimer();
        GlobalConfig.getInstance().setURoleData(null);
    }

    /**
     * Ends the online session and its reports without logging out.
     */
    public void stopOnlineTimer() {
        OnlineTimeManager.getInstance().stopGame();
    }

    /**
     * Completes login only on a true age check result; on false it logs and calls no listener,
     * leaving the player outside the game.
     */
    public void proceedToGame() {
        Log.d("", "sdk login success. ");
        if (user == null) {
            Log.e("", "onLoginSuccess failed. curr login User is null");
            return;
        }
        AgeLimitManager.getInstance().verifyAge(activity, user, new AgeLimitManager.StartCheckListener() {
            @Override
            public void onResult(boolean canStartGame) {
                if (!canStartGame) {
                    Log.d("", "curr can not enter game. because of age limit.");
                    return;
                }
                completeLogin();
            }
        });
    }
}
