/*
 * Runs the password-recovery screens as a fragment stack: a choice screen leads either to phone
 * entry and then password reset, or to a help screen. Fragments report back through listener
 * interfaces that this activity implements, and the activity pushes the next fragment or pops the
 * stack. Closing or a successful reset starts LoginActivity and finishes this one.
 */
package com.ts.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.ui.activities.fragments.FindPasswordSelectFragment;
import com.ts.game.sdk.ui.activities.fragments.PhoneNumInputFragment;
import com.ts.game.sdk.ui.activities.fragments.ResetPasswordFragment;
import com.ts.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.ts.game.sdk.ui.base.BaseFragmentActivity;
import com.ts.game.sdk.ui.utils.ActivityHelper;

public class FindPasswordActivity extends BaseFragmentActivity implements
        FindPasswordSelectFragment.FindPasswordListener,
        PhoneNumInputFragment.PhoneNumCallback,
        ResetPasswordFragment.ResetPasswordListener,
        UserHelpFragment.UserHelpListener {

    private FindPasswordSelectFragment selectFragment;
    private PhoneNumInputFragment phoneInputFragment;
    private ResetPasswordFragment resetPasswordFragment;
    private UserHelpFragment helpFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectFragment = getOrCreateFragment(FindPasswordSelectFragment.class);
        phoneInputFragment = getOrCreateFragment(PhoneNumInputFragment.class);
        resetPasswordFragment = getOrCreateFragment(ResetPasswordFragment.class);
        helpFragment = getOrCreateFragment(UserHelpFragment.class);

        // Only a fresh start pushes the first screen. After recreation the framework restores the
        // existing back stack, and pushing again would stack a duplicate.
        if (savedInstanceState == null) {
            pushFragment(selectFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Listeners are set as each fragment attaches, not in onCreate, so instances that the
        // framework restores after recreation also report to this activity.
        if (fragment instanceof FindPasswordSelectFragment) {
            ((FindPasswordSelectFragment) fragment).setListener(this);
        } else if (fragment instanceof PhoneNumInputFragment) {
            ((PhoneNumInputFragment) fragment).setCallback(this);
        } else if (fragment instanceof ResetPasswordFragment) {
            ((ResetPasswordFragment) fragment).setListener(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onCloseClicked() {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity reads these extras as follows: with a stored account it opens auto-login,
        // and otherwise phone login without prefilling the account.
        intent.putExtra("showQuickLogin", true);
        intent.putExtra("fillAccount", false);
        ActivityHelper.startDispatchedActivity(this, intent, Constants.ActivityRequestCode.REQ_LOGIN);
        finish();
    }

    @Override
    public void onFindByPhone() {
        pushFragment(phoneInputFragment);
    }

    @Override
    public void onFindByOther() {
        pushFragment(helpFragment);
    }

    @Override
    public void onBackClicked() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPhoneSubmitted(String phone) {
        // Set before pushing so the reset screen has the phone number when it is shown.
        resetPasswordFragment.setAccount(phone);
        pushFragment(resetPasswordFragment);
    }

    @Override
    public void onResetSuccess() {
        // No extras are passed, so LoginActivity takes loginType 0 and picks its first screen from
        // the stored account alone.
        Intent intent = new Intent(this, LoginActivity.class);
        ActivityHelper.startDispatchedActivity(this,intent,Constants.ActivityRequestCode.REQ_LOGIN);
        finish();
    }

    @Override
    public void onBackClick() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onResetBackClick() {
        fragmentManager.popBackStack();
    }
}
