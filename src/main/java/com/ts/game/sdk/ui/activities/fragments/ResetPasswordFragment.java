/*
 * Drives the last step of a password reset: the user types the SMS code and a new password, the
 * input is checked locally, and UserAuthApi.resetPassword is called with the account the host set
 * earlier. The host must call setAccount and setListener before the user taps OK, because
 * requestReset reads account directly and the listener is what moves navigation on success or
 * back. The network result comes back through an ApiCallback. Both branches post their UI work to
 * activity with runOnUiThread, where the dialog opened by showDialog is closed. A separate switch
 * flips passwordVisible and swaps the eye icon.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.utils.ActivityHelper;

public class ResetPasswordFragment
    extends com.ts.game.sdk.ui.base.BaseFragment
{
    /**
     * Starts false, so the password field opens masked; each tap on the switch flips it and the
     * icon follows.
     */
    private boolean passwordVisible = false;
    
    
    
    public interface ResetPasswordListener
    {
        void onResetBackClick();
        void onResetSuccess();
    }
    
    /**
     * Set by the host; each call through it is null-checked, so with no listener the back tap does
     * nothing and a successful reset only shows the tip.
     */
    private ResetPasswordListener listener;
    
    
    /**
     * Account whose password is reset; it is passed unchanged as the first argument of
     * resetPassword, so it must be set before OK is tapped.
     */
    private String account;
    
    public void setListener(ResetPasswordListener listener)
    {
        this.listener = listener;
    }
    
    public void setAccount(String account)
    {
        this.account = account;
    }
    
    
    /**
     * Opens the progress dialog, then sends the reset; both callback branches close it on the UI
     * thread, so the dialog does not stay up after a reply.
     */
    private void requestReset(String smsCode, String password)
    {
        showDialog();
        UserAuthApi.resetPassword(
            account,
            smsCode,
            password, new com.ts.game.sdk.api.ApiCallback()
        {
            @Override
            public void onFailed(int errCode, final String errMsg)
            {
                // On failure the server's errMsg is shown as a toast and the form stays filled, so
                // the user can correct it and tap OK again.
                Log.e("TSDK", "sdk reset password failed. code:" + errCode + ";msg:" + errMsg);
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideDialog();
                        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(Object o)
            {
                Log.d("TSDK", "sdk reset password success");
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideDialog();
                        ResourceUtils.showTip(activity, "R.string.ts_reset_password_suc");

                        // The success tip is shown before the listener runs, so it still appears
                        // if the host replaces this fragment in onResetSuccess.
                        if (listener != null)
                        {
                            listener.onResetSuccess();
                        }
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,
            "R.layout.ts_find_pwd_reset_view"), container, false);

        final com.ts.game.sdk.ui.widgets.ExtendEditText smsEdt = (com.ts.game.sdk.ui.widgets.ExtendEditText) ResourceUtils
            .getViewByParent(view, "R.id.ts_sms_code");

        final com.ts.game.sdk.ui.widgets.ExtendEditText passwordEdt = (com.ts.game.sdk.ui.widgets.ExtendEditText) ResourceUtils
            .getViewByParent(view, "R.id.ts_new_password");

        Button okBtn = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_reset_ok");
        LinearLayout backBtn = (LinearLayout) ResourceUtils.getViewByParent(view, "R.id.ts_btn_back");
        backBtn.setClickable(true);

        LinearLayout passwordSwitchBtn = (LinearLayout) ResourceUtils.getViewByParent(view, "R.id.ts_password_switch");
        passwordSwitchBtn.setClickable(true);

        // ImageView的资源替换
        final ImageView passwordSwitchImg = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_password_switch_img");
        // 切换密码明文/密文显示
        passwordSwitchBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The state lives in the field rather than in the view, so the icon choice
                    // below reads the value just flipped.
                    passwordVisible = !passwordVisible;
                    ActivityHelper.togglePasswordVisibility(passwordEdt, passwordVisible);
                    passwordSwitchImg.setImageResource(passwordVisible ? ResourceUtils
                            .getResourceID(v.getContext(), "R.drawable.ts_password_show")
                            : ResourceUtils.getResourceID(v.getContext(), "R.drawable.ts_password_hidden"));
                }
            });


        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validateNotEmpty is given the message key to show, and a true result means the
                // field was empty, so each check ends the click early; the code is checked before
                // the password.
                if (ActivityHelper.validateNotEmpty(activity, smsEdt, "R.string.ts_code_empty"))
                    return;
                if (ActivityHelper.validateNotEmpty(activity, passwordEdt,
                    "R.string.ts_password_empty"))
                    return;
                // Both bounds are inclusive: 5 characters fails, 6 and 20 pass, 21 fails.
                if (passwordEdt.length() < 6 || passwordEdt.length() > 20)
                {
                    Toast.makeText(activity,
                        ResourceUtils.getString(activity, "R.string.ts_password_length_error"),
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only when all three checks pass; the raw text of both fields is sent
                // without trimming.
                requestReset(smsEdt.getText().toString(), passwordEdt.getText().toString());
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onResetBackClick();
                }
            }
        });
        return view;
    }
}
