/*
 * Shows a full-screen, non-cancelable dialog with the latest stored account's name for two
 * seconds, then logs in with the given account's uid and token unless the user taps switch account
 * first. The canceled flag decides which of the two wins: the timer returns early if it is set,
 * the login path sets it before the request, and a switch click with a listener set sets it before
 * reporting. Login results are moved to the UI thread; success saves the user and goes through an
 * optional real-name step before proceeding to the game, while failure clears the stored token and
 * reports through the result listener.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.MetaDataUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.idcard.IdCardListener;
import com.ts.game.sdk.service.idcard.IdCardManager;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.store.AccountStore;
import com.ts.game.sdk.store.AccountStore.AccountInfo;
import com.ts.game.sdk.utils.DeviceInfo;

public class AutoLoginDialog extends Dialog {

    /* 结果回调监听器 */
    public interface OnAutoLoginResultListener {
        /**
         * succeed tells whether the login counts as done; isClickSwitch is true when the user
         * chose to switch accounts, and also when starting the request threw.
         */
        void onAutoLoginResult(boolean succeed, boolean isClickSwitch);
    }

    public interface OnAutoLoginDismissListener {
        void onDismissed();
    }

    /**
     * Set to null after each report, so a later path finds nothing to call.
     */
    private volatile OnAutoLoginResultListener callback;

    /**
     * Checked by both the timer and the switch button; written from the timer and button handlers,
     * read again from posted runnables.
     */
    private volatile boolean canceled;
    /**
     * Read by the login callbacks so a result arriving after the user chose to switch is dropped.
     */
    private volatile boolean switchAccountClicked;

    private Activity activity;

    /**
     * The account logged in with; only the third constructor sets it, and when it is null the
     * timer just closes the dialog.
     */
    private AccountInfo account;
    /**
     * Latest account from the store, read in onCreate; its name is displayed and its token is
     * cleared when auto login fails.
     */
    private AccountInfo lastAccount;

    public AutoLoginDialog(Activity activity) {
        super(activity, ResourceUtils.getResourceID(activity, "R.style.ts_common_dialog_auto_login"));
        this.activity = activity;
    }

    public AutoLoginDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public AutoLoginDialog(Activity activity, AccountInfo account) {
        this(activity);
        this.account = account;
    }

    public void setOnAutoLoginResultListener(OnAutoLoginResultListener listener) {
        this.callback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close it; only the timer or the switch button do.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.ts_auto_login_dialog_view"));

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        lastAccount = AccountStore.getInstance().getLatestAccount();

        ((TextView)ResourceUtils.getViewByWindow(window, "R.id.ts_auto_login_username")).setText(lastAccount.isPhoneAccount() ? MetaDataUtils.maskName(lastAccount.getName()) : lastAccount.getName());

        final LinearLayout switchAccountBtn = (LinearLayout)ResourceUtils.getViewByWindow(window, "R.id.ts_login_switch");
        switchAccountBtn.setEnabled(true);
        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored once canceled. canceled is set when the timer has started the login, or
                // when a switch was already handled.
                if (canceled) {
                    Log.d("TSDK", "sdk auto login ignore switch account click. canceled now");
                    return;
                }

                dismiss();

                if (null != callback) {
                    // Both flags are set before reporting: canceled makes the pending timer return
                    // early, switchAccountClicked makes a login already in flight drop its result.
                    canceled = true;
                    switchAccountClicked = true;

                    callback.onAutoLoginResult(false, true);

                    callback = null;
                    return;
                }
            }
        });

        // Cleared before the timer starts, so login callbacks see false unless the user switches
        // afterward.
        this.switchAccountClicked = false;

        startAutoLogin();

        // 设置组合动画的样式
        window.setWindowAnimations(ResourceUtils.getResourceID(activity, "R.style.ts_anim_auto_login"));
    }


    /* 开始自动登录 */
    private void startAutoLogin() {
        OnAutoLoginDismissListener dismissListener;
        // With no account there is nothing to log in: the timer only closes the dialog, and the
        // switch button still works.
        if (account == null) {
            dismissListener = null;
        } else {
            dismissListener = new OnAutoLoginDismissListener() {

                @Override
                public void onDismissed() {
                    try {
                        // Set before the request so a switch click during the request is ignored
                        // by the button handler.
                        canceled = true;

                        UserAuthApi.autoLogin(
                                AutoLoginDialog.this.account.getUid(),
                                AutoLoginDialog.this.account.getToken(),
                                DeviceInfo.getDeviceId(AutoLoginDialog.this.activity),
                                new ApiCallback<UUser>() {
                                    @Override
                                    public void onSuccess(final UUser user) {
                                        // Work is posted to the UI thread before touching the
                                        // account store, tips or the login flow.
                                        ResourceUtils.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (switchAccountClicked) {
                                                    Log.d("TSDK", "auto login failed. just ignored because change account clicked ");
                                                    return;
                                                }

                                                // The saved user carries the name the stored account
                                                // was listed under.
                                                user.setLoginName(account.getName());
                                                LoginManager.getInstance().saveUser(user);

                                                checkRealNameThenLogin(user);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailed(final int code, final String msg) {
                                        Log.d("TSDK", "auto login code send failed. code:" + code + "; msg:" + msg);

                                        ResourceUtils.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 清空token
                                                lastAccount.setToken("");
                                                // The cleared token is saved before the switch
                                                // check, so it is dropped even when the result is
                                                // otherwise ignored.
                                                AccountStore.getInstance().updateAccount(lastAccount);

                                                if (switchAccountClicked) {
                                                    Log.d("TSDK", "auto login failed. just ignored because change account clicked ");
                                                    return;
                                                }

                                                // 登录失败，提示错误信息
                                                ResourceUtils.showTip(AutoLoginDialog.this.activity, "R.string.ts_auto_login_failed");

                                                if (null != callback) {
                                                    // The first flag is true only for codes 5 and 1,
                                                    // false for any other code; the second is false
                                                    // because this is not a switch.
                                                    callback.onAutoLoginResult(code == 5 || code == 1, false);
                                                    callback = null;
                                                }
                                            }
                                        });

                                    }
                                });

                    } catch (Exception e) {
                        // If starting the request throws, the listener is told no login, with the
                        // switch flag set.
                        e.printStackTrace();

                        if (null != callback) {
                            callback.onAutoLoginResult(false, true);
                            callback = null;
                        }
                    }


                }
            };
        }

        scheduleDismiss(dismissListener);
    }


    /* 实名制检查流程 */
    private void checkRealNameThenLogin(UUser user) {
        if (user.isNeedRealName()) { // 需要实名
            // A cancel does nothing here, so the game is entered only after verification succeeds.
            IdCardManager.getInstance().start(activity, new IdCardListener() {

                @Override
                public void onVerified(UUser user) {
                    LoginManager.getInstance().proceedToGame();
                }

                @Override
                public void onCanceled(UUser user) {

                }
            });
            return;
        }
        LoginManager.getInstance().proceedToGame();
    }


    /**
     * The Handler binds to the calling thread's Looper; onCreate calls this on the UI thread.
     * After 2000 ms the runnable returns if canceled; otherwise it dismisses and, in finally,
     * calls the listener even when dismiss threw, so the login still starts.
     */
    private void scheduleDismiss(final OnAutoLoginDismissListener dismissListener) {

        (new Handler()).postDelayed(
                new Runnable() {
                    public void run() {
                        if (canceled) {
                            return;
                        }

                        try {
                            dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (null != dismissListener) {
                                dismissListener.onDismissed();
                            }
                        }
                    }
                }, 2000);
    }
}
