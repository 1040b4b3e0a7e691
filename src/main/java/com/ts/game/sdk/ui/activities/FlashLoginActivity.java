/*
 * Runs one-tap login through JiguangAuthHelper and, on success, an optional real-name check before
 * letting the game continue. onCreate registers a callback and then starts authorization. The
 * callback either hands off to LoginActivity for phone or password login, reports failure to
 * LoginManager, or saves the user. The real-name fragment then reports back through
 * RealNameListener, and each outcome ends by finishing this activity.
 */
package com.ts.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.ui.activities.dialog.RealNameTipDialog;
import com.ts.game.sdk.ui.activities.fragments.RealNameFragment;
import com.ts.game.sdk.ui.base.BaseFragmentActivity;
import com.ts.game.sdk.ui.utils.ActivityHelper;

public class FlashLoginActivity extends BaseFragmentActivity implements RealNameFragment.RealNameListener {

    private RealNameFragment realNameFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realNameFragment = getOrCreateFragment(RealNameFragment.class);
        JiguangAuthHelper.AuthCallback callback = new JiguangAuthHelper.AuthCallback() {
            @Override
            public void onAccountLogin() {
                Log.e("TSDK", "onGotoPsdLogin");
                // Type 2 makes LoginActivity open password login with a back button.
                gotoLogin(2);
            }

            @Override
            public void onPhoneLogin() {
                Log.e("TSDK", "onGotoPhoneLogin");
                // Type 1 makes LoginActivity open phone login at its code stage with a back
                // button.
                gotoLogin(1);
            }

            @Override
            public void onLoginFailed(int type, int code, String message) {
                Log.e("TSDK", "onLoginFailed");
                LoginManager.getInstance().loginFailed(2, code, message);
                finish();
            }

            @Override
            public void onLoginSuccess(UUser user) {
                Log.e("TSDK", "onLoginSuccess");
                LoginManager.getInstance().saveUser(user);
                // The real-name screen appears only when the config asks for it after login and
                // the user still needs verification; otherwise the game proceeds.
                if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
                    showFragment(FlashLoginActivity.this, getRealNameFragment(FlashLoginActivity.this));
                } else {
                    completeFlash(FlashLoginActivity.this);
                }
            }
        };

        // Set before starting so results from the login flow reach this activity's callback.
        JiguangAuthHelper.getInstance().setCallback(callback);
        JiguangAuthHelper.getInstance().startLoginAuth(this);
    }

    private void finishAndProceed() {
        finish();
        LoginManager.getInstance().proceedToGame();
    }

    /**
     * These static helpers let the anonymous callback reach this instance's fragment and
     * navigation.
     */
    public static RealNameFragment getRealNameFragment(FlashLoginActivity activity) {
        return activity.realNameFragment;
    }

    public static void showFragment(FlashLoginActivity activity, Fragment fragment) {
        activity.pushFragment(fragment);
    }

    public static void completeFlash(FlashLoginActivity activity) {
        activity.finishAndProceed();
    }

    public void gotoLogin(int type) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("showQuickLogin", true);
        intent.putExtra("fillAccount", false);
        intent.putExtra("isFromFlash", true);
        intent.putExtra("loginType", type);
        ActivityHelper.startDispatchedActivity(this, intent, Constants.ActivityRequestCode.REQ_LOGIN);
        finish();
    }

    @Override
    public void onRealNameCancel() {
        // Cancelling verification still lets the game proceed.
        finishAndProceed();
    }

    @Override
    public void onRealNameResult(boolean needForceExit) {
        // This activity finishes first, so the strings and the dialog use the activity that
        // LoginManager reports as valid.
        finish();
        UUser user = LoginManager.getInstance().getUser();
        // Minors get a tip chosen by age: 16 and 17 get over_16, 8 to 15 get over_8, and below 8
        // gets below_8. For example, age 12 fails the first test and passes the second, giving the
        // over_8 text. Adults proceed straight to the game.
        if (user.getAge() < 18) {
            String tipText;
            if (user.getAge() >= 16) {
                tipText = ResourceUtils.getString(LoginManager.getInstance().getValidActivity(), "R.string.ts_rn_tip_over_16");
            } else if (user.getAge() >= 8) {
                tipText = ResourceUtils.getString(LoginManager.getInstance().getValidActivity(), "R.string.ts_rn_tip_over_8");
            } else {
                tipText = ResourceUtils.getString(LoginManager.getInstance().getValidActivity(), "R.string.ts_rn_tip_below_8");
            }

            RealNameTipDialog.show(LoginManager.getInstance().getValidActivity(), tipText, !needForceExit, new RealNameTipDialog.RealNameTipListener() {
                @Override
                public void onConfirm() {
                    // With a forced exit, the host activity is finished and the process ends;
                    // otherwise the game proceeds after the tip.
                    if (needForceExit) {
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
}
