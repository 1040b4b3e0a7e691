/*
 * Hosts the SDK's login screens as a fragment stack and drives the path from the first screen to
 * game entry. onCreate picks the first fragment from intent extras and the latest stored account.
 * Each fragment then reports through a listener interface that this activity implements, and the
 * activity pushes the next fragment, pops the stack, or hands off to FlashLoginActivity or
 * FindPasswordActivity. A successful login saves the user in LoginManager, may pass through phone
 * binding and a real-name check, and ends with closing this activity and telling LoginManager to
 * proceed to the game.
 */
package com.ts.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.store.AccountStore;
import com.ts.game.sdk.store.AccountStore.AccountInfo;
import com.ts.game.sdk.ui.activities.dialog.RealNameTipDialog;
import com.ts.game.sdk.ui.activities.fragments.AutoLoginFragment;
import com.ts.game.sdk.ui.activities.fragments.LoginFragment;
import com.ts.game.sdk.ui.activities.fragments.PhoneBindFragment;
import com.ts.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.ts.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.ts.game.sdk.ui.activities.fragments.RealNameFragment;
import com.ts.game.sdk.ui.activities.fragments.SMSCodeFragment;
import com.ts.game.sdk.ui.activities.fragments.UserRegisterFragment;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.base.BaseFragmentActivity;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.utils.DeviceInfo;

import java.util.List;

public class LoginActivity extends BaseFragmentActivity implements AutoLoginFragment.AutoLoginListener,
        LoginFragment.LoginListener, QuickLoginFragment.QuickLoginListener, PhoneLoginFragment.LoginCallback,
        SMSCodeFragment.SmsCodeListener, UserRegisterFragment.RegisterListener,
        PhoneBindFragment.PhoneBindListener, RealNameFragment.RealNameListener {

    private AutoLoginFragment autoLoginFragment;
    private LoginFragment loginFragment;
    private QuickLoginFragment quickLoginFragment;
    private PhoneLoginFragment phoneLoginFragment;
    private SMSCodeFragment smsCodeFragment;
    private UserRegisterFragment registerFragment;
    private PhoneBindFragment phoneBindFragment;
    private RealNameFragment realNameFragment;

    /**
     * Launch options read from the intent in onCreate; these initial values are replaced there
     * every time.
     */
    private boolean showQuickLogin = false;
    private boolean fillAccount = false;
    private boolean fromFlash = false;
    /**
     * The extra's default in onCreate is 0, not this 1, so a launch without loginType skips both
     * explicit branches and reaches the account-based choice.
     */
    private int loginType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("TSDK", "LoginActivity onCreate");

        showQuickLogin = getIntent().getBooleanExtra("showQuickLogin", false);
        fillAccount = getIntent().getBooleanExtra("fillAccount", false);
        fromFlash = getIntent().getBooleanExtra("isFromFlash", false);
        loginType = getIntent().getIntExtra("loginType", 0);

        autoLoginFragment = getOrCreateFragment(AutoLoginFragment.class);
        phoneLoginFragment = getOrCreateFragment(PhoneLoginFragment.class);
        smsCodeFragment = getOrCreateFragment(SMSCodeFragment.class);
        loginFragment = getOrCreateFragment(LoginFragment.class);
        quickLoginFragment = getOrCreateFragment(QuickLoginFragment.class);
        registerFragment = getOrCreateFragment(UserRegisterFragment.class);
        phoneBindFragment = getOrCreateFragment(PhoneBindFragment.class);
        realNameFragment = getOrCreateFragment(RealNameFragment.class);

        // The first screen is chosen only on a fresh start. After recreation the restored back
        // stack already holds it, and pushing again would duplicate it.
        if (savedInstanceState == null) {
            // May be null when no account has been stored; each branch below checks it before use.
            AccountInfo info = AccountStore.getInstance().getLatestAccount();
            // 1: phone login, 2: password login
            if (loginType == 1) {
                // fillAccount prefills the stored name only when one exists and is non-empty.
                if (fillAccount) {
                    if (info != null && !TextUtils.isEmpty(info.getName())) {
                        phoneLoginFragment.setPhone(info.getName());
                    }
                }
                // Arriving from flash login keeps the back button visible and opens the fragment
                // at its code stage. For example, FlashLoginActivity's phone choice sends
                // loginType 1, fillAccount false and isFromFlash true, so the phone field starts
                // empty.
                if (fromFlash) {
                    phoneLoginFragment.setBackHidden(false);
                    phoneLoginFragment.setCodeStage(true);
                }
                pushFragment(phoneLoginFragment);
                // Returning here skips the account-based choice below.
                return;
            } else if (loginType == 2) {
                // Prefilling needs fillAccount and a stored, non-empty name: the same test as the
                // phone branch, written as one condition.
                if (fillAccount && info != null && !TextUtils.isEmpty(info.getName())) {
                    loginFragment.setUsername(info.getName());
                }
                if (fromFlash) {
                    loginFragment.setBackHidden(false);
                    loginFragment.setBackToPrevious(true);
                }
                pushFragment(loginFragment);
                return;
            }
            BaseFragment fragment;
            // Without an explicit type, a stored account plus showQuickLogin goes to auto-login.
            // An account that is no phone account goes to password login with back hidden.
            // Everything else goes to phone login.
            if (info != null && showQuickLogin) {
                fragment = autoLoginFragment;
            } else if (info != null && !info.isPhoneAccount()) {
                if (fillAccount && !TextUtils.isEmpty(info.getName())) {
                    loginFragment.setUsername(info.getName());
                }
                // Back is hidden because this is the first screen of the stack.
                loginFragment.setBackHidden(true);
                fragment = loginFragment;
            } else {
                if (fillAccount) {
                    if (info != null && !TextUtils.isEmpty(info.getName())) {
                        phoneLoginFragment.setPhone(info.getName());
                    }
                }
                fragment = phoneLoginFragment;
            }
            pushFragment(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TSDK", "onDestroy called in LoginActivity");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Listeners are set as each fragment attaches, not in onCreate, so instances that the
        // framework restores also report to this activity.
        if (fragment instanceof AutoLoginFragment) {
            ((AutoLoginFragment) fragment).setListener(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setListener(this);
        } else if (fragment instanceof PhoneLoginFragment) {
            ((PhoneLoginFragment) fragment).setCallback(this);
        } else if (fragment instanceof SMSCodeFragment) {
            ((SMSCodeFragment) fragment).setListener(this);
        } else if (fragment instanceof UserRegisterFragment) {
            ((UserRegisterFragment) fragment).setListener(this);
        } else if (fragment instanceof PhoneBindFragment) {
            ((PhoneBindFragment) fragment).setListener(this);
        } else if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setListener(this);
        } else if (fragment instanceof QuickLoginFragment) {
            ((QuickLoginFragment) fragment).setListener(this);
        }
    }

    private void checkRealName() {
        // Reads the user from LoginManager, so callers must save the new user first, as the
        // success handlers do before calling it.
        UUser user = LoginManager.getInstance().getUser();
        // The real-name fragment is shown only when the config enables it after login and the user
        // still needs verification; its result or cancel later ends the flow.
        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
            pushFragment(realNameFragment);
        } else {
            finishLogin();
        }
    }

    private void continueAfterLogin() {
        checkRealName();
    }

    private void finishLogin() {
        // Every successful path ends here or in onRealNameResult.
        finish();
        LoginManager.getInstance().proceedToGame();
    }

    /**
     * These static helpers let anonymous callbacks, such as those in phoneLogin, reach this
     * instance's fragment and navigation.
     */
    public static RealNameFragment getRealNameFragment(LoginActivity activity) {
        return activity.realNameFragment;
    }

    public static void showFragment(LoginActivity activity, Fragment fragment) {
        activity.pushFragment(fragment);
    }

    public static void completeLogin(LoginActivity activity) {
        activity.finishLogin();
    }

    @Override
    public void onCloseClicked() {
        // Closing leaves the login flow without telling LoginManager to proceed.
        finish();
    }

    @Override
    public void onRegisterClicked() {
        pushFragment(registerFragment);
    }

    @Override
    public void onLocalLogin() {
        startFlashLogin();
    }

    @Override
    public void onQuickLoginClick() {
        pushFragment(quickLoginFragment);
    }

    public void startFlashLogin() {
        // Flash login replaces this activity. If the user then picks phone or password login
        // there, it starts a new LoginActivity with loginType set.
        ActivityHelper.startDispatchedActivity(this, new Intent(this, FlashLoginActivity.class), Constants.ActivityRequestCode.REQ_FLASH);
        finish();
    }

    @Override
    public void onAutoLoginSuccess(UUser user) {
        LoginManager.getInstance().saveUser(user);
        // Phone binding comes before the real-name check when the config turns binding on and the
        // user needs it; onBindSuccess then continues to checkRealName.
        if (GlobalConfig.getInstance().isBindOpen()
                && user.isNeedBind()) {
            pushFragment(phoneBindFragment);
        } else {
            checkRealName();
        }
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onOtherLogin(boolean useOtherAccount) {
        // useOtherAccount true shows the back button and false hides it. The phone is cleared so
        // no earlier number is prefilled.
        phoneLoginFragment.setBackHidden(!useOtherAccount);
        phoneLoginFragment.setPhone("");
        pushFragment(phoneLoginFragment);
    }

    @Override
    public void onBackClick() {
        // Each back callback pops one screen off the stack.
        fragmentManager.popBackStack();
    }

    private void phoneLogin(final String phone, String code) {
        // The progress dialog is hidden in both outcomes below.
        showDialog();
        String deviceId = DeviceInfo.getDeviceId(this);
        UserAuthApi.loginWithPhone(phone, code, deviceId, new ApiCallback<UUser>() {
            @Override
            public void onSuccess(final UUser uUser) {
                Log.d("TSDK", "sdk phone login success");
                // Posted to the UI thread because fragment changes and toasts must run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // The entered phone becomes the login name before saving, so the stored
                        // user carries it.
                        uUser.setLoginName(phone);
                        LoginManager.getInstance().saveUser(uUser);
                        // Same real-name test as checkRealName, but this path never offers phone
                        // binding.
                        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && uUser.isNeedRealName()) {
                            showFragment(LoginActivity.this, getRealNameFragment(LoginActivity.this));
                        } else {
                            completeLogin(LoginActivity.this);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String message) {
                Log.e("TSDK", "sdk phone login failed. code:" + code + ";msg:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // Failure keeps the user on the current screen and shows the server
                        // message.
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onCodeRequested(String phone) {
        // Set before pushing so the code screen knows which phone it is for.
        smsCodeFragment.setPhone(phone);
        pushFragment(smsCodeFragment);
    }

    @Override
    public void onSubmitCode(String phone, String code) {
        phoneLogin(phone, code);
    }

    @Override
    public void onRegisterSuccess(UUser user) {
        LoginManager.getInstance().saveUser(user);
        // Unlike the login paths, a new registration goes to phone binding whenever binding is
        // enabled, without checking isNeedBind.
        if (GlobalConfig.getInstance().isBindOpen()) {
            pushFragment(phoneBindFragment);
        } else {
            checkRealName();
        }
    }

    @Override
    public void onLoginCloseClicked() {
        finish();
    }

    @Override
    public void openFlashLogin() {
        startFlashLogin();
    }

    @Override
    public void onPasswordLoginClick() {
        pushFragment(loginFragment);
    }

    @Override
    public void onPhoneLoginBackClicked() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onBindSuccess() {
        // After binding, the flow resumes at the real-name check.
        continueAfterLogin();
    }

    @Override
    public void onLoginSuccess(UUser user) {
        LoginManager.getInstance().saveUser(user);
        if (GlobalConfig.getInstance().isBindOpen() && user.isNeedBind()) {
            pushFragment(phoneBindFragment);
        } else {
            checkRealName();
        }
    }

    @Override
    public void onSmsCodeCloseClick() {
        finish();
    }

    @Override
    public void onSmsCodeBackClick() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onAccountSelected(AccountInfo info) {
        BaseFragment toShowFragment;
        // A phone account goes to phone login; anything else is treated as a username for
        // password login.
        if (info.isPhoneAccount()) {
            // Back stays visible so the user can return to the previous screen.
            phoneLoginFragment.setBackHidden(false);
            phoneLoginFragment.setPhone(info.getName());
            toShowFragment = phoneLoginFragment;
        } else {
            loginFragment.setBackHidden(false);
            loginFragment.setUsername(info.getName());
            toShowFragment = loginFragment;
        }
        pushFragment(toShowFragment);
    }

    @Override
    public void onLocalPhoneLoginClicked() {
        startFlashLogin();
    }

    @Override
    public void onLocalPhoneLoginClick() {
        startFlashLogin();
    }

    @Override
    public void onRealNameResult(boolean forceExit) {
        // This activity finishes before the tip, so the strings and the dialog use LoginManager's
        // valid activity instead.
        finish();
        UUser user = LoginManager.getInstance().getUser();
        // Ages below 18 get a tip by tier: 16 and 17 get over_16, 8 to 15 get over_8, and under 8
        // gets below_8. For example, age 7 fails both tests and gets below_8. Adults proceed
        // straight to the game.
        if (user.getAge() < 18) {
            String tipText;
            if (user.getAge() >= 16) {
                tipText = ResourceUtils.getString(LoginManager.getInstance().getValidActivity(), "R.string.ts_rn_tip_over_16");
            } else if (user.getAge() >= 8) {
                tipText = ResourceUtils.getString(LoginManager.getInstance().getValidActivity(), "R.string.ts_rn_tip_over_8");
            } else {
                tipText = ResourceUtils.getString(LoginManager.getInstance().getValidActivity(), "R.string.ts_rn_tip_below_8");
            }

            RealNameTipDialog.show(LoginManager.getInstance().getValidActivity(), tipText, !forceExit, new RealNameTipDialog.RealNameTipListener() {
                @Override
                public void onConfirm() {
                    // A forced exit finishes the host activity and ends the process; otherwise the
                    // game proceeds once the tip is confirmed.
                    if (forceExit) {
                        LoginManager.getInstance().getValidActivity().finish();
                        System.exit(0);
                    } else {
                        LoginManager.getInstance().proceedToGame();
                    }
                }
            });
        } else {
            LoginManager.getInstance().proceedToGame();
        }
    }

    @Override
    public void onForgetPasswordClicked() {
        // FindPasswordActivity replaces this activity and starts a new LoginActivity when recovery
        // closes or succeeds.
        ActivityHelper.startDispatchedActivity(this, new Intent(this, FindPasswordActivity.class), Constants.ActivityRequestCode.REQ_RESET_PASSWORD);
        finish();
    }

    @Override
    public void onBackClicked() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onRealNameCancel() {
        // Cancelling real-name verification still proceeds to the game.
        finishLogin();
    }

    @Override
    public void exitLogin() {
        finish();
    }

    @Override
    public void onCloseRequested() {
        // Treated like a successful bind: the flow goes on to the real-name check.
        continueAfterLogin();
    }

    @Override
    public void onNavigateBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TSDK", "onResume called in LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TSDK", "onPause called in LoginActivity");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("TSDK", "onStop called in LoginActivity");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for requests made through this activity are forwarded to every attached
        // fragment, and each fragment must check requestCode so it acts only on its own request.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null)
            return;
        for (Fragment f : fragments) {
            if (f != null) {
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
