/*
 * Drives a phone-number registration screen: the user types a number, requests an SMS code, enters
 * the code and a password, and submits. Views are looked up by resource name strings in
 * onCreateView, and click handlers route to sendSmsCode, submitRegister, or the RegisterListener
 * for navigation. Both network calls show a dialog first and hide it in whichever callback
 * arrives, posting back to the UI thread before touching views. The send-code cooldown is stored
 * under countdownKey in the shared CountdownManager, so onResume can restore a countdown that
 * outlived the view.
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
import android.widget.Toast;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.CountdownManager;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;
import com.ts.game.sdk.utils.DeviceInfo;

public class PhoneRegisterFragment
extends BaseFragment {
    /**
     * Key under which the send-code cooldown is stored in the CountdownManager singleton.
     * disableView and onResume must use the same value for a restored countdown to match the one
     * started after a successful send.
     */
    private final String countdownKey = "phone_register";
    private ExtendEditText phoneInput;
    private ExtendEditText codeInput;
    private ExtendEditText passwordInput;
    private TextView sendSmsView;
    private Button registerButton;
    /**
     * Tracks whether the password field shows plain text. It starts false, so the first tap on the
     * switch reveals it.
     */
    private boolean passwordVisible = false;
    /**
     * Optional, and every use checks for null. Without a listener, registration still shows its
     * tip, but nothing navigates.
     */
    private RegisterListener listener;

    /**
     * Posts the three field values plus the device id to the phone registration API. The dialog
     * opened here is closed in both callbacks, so every outcome dismisses it.
     */
    private void submitRegister(String tel, String vCode, String pwd) {
        this.showDialog();
        UserAuthApi.registerWithPhone(tel, vCode, pwd, DeviceInfo.getDeviceId(this.activity), new ApiCallback<UUser>(){

            @Override
            public void onSuccess(UUser user) {
                Log.d("TSDK", "sdk register with phone success");
                // The callback may run off the main thread, so the dialog, tip and listener work
                // is posted to the activity's UI thread.
                PhoneRegisterFragment.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        PhoneRegisterFragment.this.hideDialog();
                        ResourceUtils.showTip(PhoneRegisterFragment.this.activity, "R.string.ts_register_suc");
                        if (PhoneRegisterFragment.this.listener != null) {
                            PhoneRegisterFragment.this.listener.onRegisterSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "sdk register with phone failed. code:" + code + ";msg:" + msg);
                PhoneRegisterFragment.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        PhoneRegisterFragment.this.hideDialog();
                        // The server message is shown as is.
                        Toast.makeText(PhoneRegisterFragment.this.activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the phone field's current text to the API. On success, the send view is locked for 60
     * seconds. On failure, it stays clickable so the user can try again.
     */
    private void sendSmsCode() {
        this.showDialog();
        UserAuthApi.sendPasswordResetCode(this.phoneInput.getText().toString(), new ApiCallback<Object>(){

            @Override
            public void onSuccess(Object data) {
                Log.d("TSDK", "sdk sms code send success");
                PhoneRegisterFragment.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        PhoneRegisterFragment.this.hideDialog();
                        // Starts the 60-second cooldown on the send view. The countdown is
                        // registered under countdownKey so onResume can pick it up again.
                        ActivityHelper.disableView(PhoneRegisterFragment.this.activity, PhoneRegisterFragment.this.sendSmsView, PhoneRegisterFragment.this.countdownKey, 60);
                        ResourceUtils.showTip(PhoneRegisterFragment.this.activity, "R.string.ts_code_sent");
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "sms code send failed. code:" + code + "; msg:" + msg);
                PhoneRegisterFragment.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        PhoneRegisterFragment.this.hideDialog();
                        Toast.makeText(PhoneRegisterFragment.this.activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are resolved by resource name strings through ResourceUtils rather than generated
        // ids, so each name must exist in the inflated layout.
        View fragmentView = inflater.inflate(ResourceUtils.getResourceID(this.activity, "R.layout.ts_register_phone_view"), container, false);
        this.phoneInput = (ExtendEditText)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_register_phone_num");
        this.codeInput = (ExtendEditText)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_register_phone_code");
        this.passwordInput = (ExtendEditText)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_register_phone_pwd");
        this.sendSmsView = (TextView)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_register_send_sms");
        this.sendSmsView.setClickable(true);
        TextView username = (TextView)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_goto_username");
        username.setClickable(true);
        TextView login = (TextView)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_back_login");
        login.setClickable(true);
        this.registerButton = (Button)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_register_ok");
        LinearLayout pwdSwitch = (LinearLayout)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_password_switch");
        pwdSwitch.setClickable(true);
        final ImageView pwdSwitchImage = (ImageView)ResourceUtils.getViewByParent(fragmentView, "R.id.ts_password_switch_img");
        pwdSwitch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Flip first, then apply. From the initial false, a tap sets true, shows the
                // password text and swaps in the show icon; a second tap reverses both.
                PhoneRegisterFragment.this.passwordVisible = !PhoneRegisterFragment.this.passwordVisible;
                ActivityHelper.togglePasswordVisibility(PhoneRegisterFragment.this.passwordInput, PhoneRegisterFragment.this.passwordVisible);
                if (PhoneRegisterFragment.this.passwordVisible) {
                    pwdSwitchImage.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ts_password_show"));
                } else {
                    pwdSwitchImage.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ts_password_hidden"));
                }
            }
        });
        this.sendSmsView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                PhoneRegisterFragment.this.sendSmsCode();
            }
        });
        username.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (PhoneRegisterFragment.this.listener != null) {
                    PhoneRegisterFragment.this.listener.onGotoUsername();
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (PhoneRegisterFragment.this.listener != null) {
                    PhoneRegisterFragment.this.listener.onBackToLogin();
                }
            }
        });
        this.registerButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A true result means the field failed the check and stops the submit. Fields are
                // checked in screen order (phone, code, password), so only the first empty one
                // reports its message.
                if (ActivityHelper.validateNotEmpty(PhoneRegisterFragment.this.activity, PhoneRegisterFragment.this.phoneInput, "R.string.ts_phone_empty")) {
                    return;
                }
                if (ActivityHelper.validateNotEmpty(PhoneRegisterFragment.this.activity, PhoneRegisterFragment.this.codeInput, "R.string.ts_code_empty")) {
                    return;
                }
                if (ActivityHelper.validateNotEmpty(PhoneRegisterFragment.this.activity, PhoneRegisterFragment.this.passwordInput, "R.string.ts_password_empty")) {
                    return;
                }
                // The raw text of each field is passed as it stands, with no trimming.
                PhoneRegisterFragment.this.submitRegister(PhoneRegisterFragment.this.phoneInput.getText().toString(), PhoneRegisterFragment.this.codeInput.getText().toString(), PhoneRegisterFragment.this.passwordInput.getText().toString());
            }
        });
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Resume a running SMS countdown on the send button
        CountdownManager.CountdownResult res = CountdownManager.getInstance().getCountdown(this.countdownKey);
        // A null result means no countdown is running for this key, and the send view stays as
        // inflated.
        if (res != null) {
            // The remaining seconds are read at resume time, so the restarted lock covers only the
            // time left. For example, it uses 42 if the 60-second cooldown started 18 seconds
            // earlier.
            ActivityHelper.disableView(this.activity, this.sendSmsView, this.countdownKey, res.remainingSeconds.get());
        }
        // The send view is disabled before the base class resume runs.
        super.onResume();
    }

    /**
     * Result and navigation hooks supplied by the host through setListener. Each one is invoked on
     * the UI thread: success from the posted runnable, the other two from click handlers.
     */
    public static interface RegisterListener {
        public void onRegisterSuccess(UUser user);

        public void onBackToLogin();

        public void onGotoUsername();
    }
}
