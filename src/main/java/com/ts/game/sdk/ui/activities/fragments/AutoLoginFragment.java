/*
 * Shows the most recently used saved account and offers three paths: log in with it, pick or
 * remove accounts in a UserListDialog, or switch to another login method. lastAccount is the
 * shared state: showLastAccount sets it, quickLogin reads it, and the removal handler replaces it.
 * Quick login calls UserAuthApi.autoLogin with the stored uid and token, and its result is handed
 * to the AutoLoginListener on the UI thread.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.MetaDataUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.store.AccountStore;
import com.ts.game.sdk.store.AccountStore.AccountInfo;
import com.ts.game.sdk.ui.activities.dialog.UserListDialog;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.TimeAgoFormatter;
import com.ts.game.sdk.utils.DeviceInfo;

public class AutoLoginFragment extends BaseFragment {

    /**
     * onOtherLogin gets true from the other-login link and false when no saved account is left;
     * onAccountSelected is used when quick login fails with code 5 or 1.
     */
    public interface AutoLoginListener {
        void onOtherLogin(boolean useOtherAccount);

        void onAutoLoginSuccess(UUser user);

        void onAccountSelected(AccountInfo account);
    }

    private TextView accountNameText;
    private TextView lastLoginTimeText;
    private ImageView logoImage;
    private Button loginButton;

    private UserListDialog userListDialog;
    private AutoLoginListener listener;
    /**
     * The account shown and used by quickLogin; null means there is nothing to log in with.
     */
    private AccountInfo lastAccount;

    public AutoLoginFragment() {

    }

    public void setListener(AutoLoginListener loginListener) {
        this.listener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = ResourceUtils.getResourceID(activity, "R.layout.ts_auto_login_view");
        View rootView = inflater.inflate(layout, container, false);

        accountNameText = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.ts_selected_account");
        lastLoginTimeText = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.ts_last_time");
        logoImage = (ImageView) ResourceUtils.getViewByParent(rootView, "R.id.ts_quick_login_img");

        LinearLayout currAccountLayout = (LinearLayout) ResourceUtils.getViewByParent(rootView, "R.id.btn_curr_account");
        TextView otherLoginText = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.ts_other_login");

        loginButton = (Button) ResourceUtils.getViewByParent(rootView, "R.id.ts_login_ok");

        currAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept so the removal handler can close it once the last account is
                // gone.
                userListDialog = UserListDialog.show(activity, new UserListDialog.OnAccountActionListener() {
                    @Override
                    public void onAccountSelected(AccountInfo account) {
                        showLastAccount(account);
                    }

                    @Override
                    public void onAccountRemoved(AccountInfo account) {
                        // Only removing the account on display changes anything; removing another
                        // account leaves the view as it is.
                        if (account.getUid().equals(lastAccount.getUid())) {
                            // Falls back to the newest stored account; with none left the list
                            // closes and the listener is told to use another login.
                            lastAccount = AccountStore.getInstance().getLatestAccount();
                            if (lastAccount == null) {
                                if (userListDialog != null) userListDialog.dismissSafely();
                                if (listener != null) listener.onOtherLogin(false);
                            } else {
                                showLastAccount(AccountStore.getInstance().getLatestAccount());
                            }
                        }
                    }
                });
            }
        });

        otherLoginText.setClickable(true);
        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOtherLogin(true);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickLogin();
            }
        });

        // The first display uses the latest stored account, which may be null and then leaves both
        // texts empty.
        showLastAccount(AccountStore.getInstance().getLatestAccount());

        return rootView;
    }

    private void showLastAccount(AccountInfo account) {
        // Stored even when null, so a later quickLogin sees there is no account.
        this.lastAccount = account;
        if (account != null) {
            // Phone accounts show the phone icon and a formatted number; other accounts show the
            // login icon and the plain name.
            if (account.isPhoneAccount()) {
                logoImage.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ts_common_iphone"));
                accountNameText.setText(MetaDataUtils.formatPhone(lastAccount.getName()));
            } else {
                logoImage.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ts_login_user"));
                accountNameText.setText(lastAccount.getName());
            }
            // The last login time is turned into relative text and placed into the
            // ts_last_login_time string template.
            lastLoginTimeText.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_last_login_time"), TimeAgoFormatter.formatTimeAgo(activity, lastAccount.getLastLoginTime())));
        } else {
            accountNameText.setText("");
            lastLoginTimeText.setText("");
        }
    }


    private void quickLogin() {
        if (lastAccount == null) {
            Log.e("TSDK", "the lastAccount is null. can not login");
            return;
        }
        // The progress dialog opened here is hidden in both the success and failure branches.
        this.showDialog();
        final String deviceID = DeviceInfo.getDeviceId(activity);

        UserAuthApi.autoLogin(lastAccount.getUid(), lastAccount.getToken(), deviceID, new ApiCallback<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                ResourceUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // The returned user gets the stored account's name as its login name
                        // before the listener sees it.
                        user.setLoginName(lastAccount.getName());
                        if (listener != null) {
                            listener.onAutoLoginSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                Log.d("TSDK", "auto login code send failed. code:" + errorCode + "; msg:" + errorMessage);
                ResourceUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        ResourceUtils.showTip(activity, "R.string.ts_auto_login_failed");

                        // Codes 5 and 1 pass the account to onAccountSelected; every other code
                        // only shows the failure tip.
                        if (errorCode == 5
                                || errorCode == 1
                                ) {
                            if (listener != null) listener.onAccountSelected(lastAccount);
                        }
                    }
                });
            }
        });
    }
}
