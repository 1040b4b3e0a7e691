/*
 * Lets a logged-in user bind a phone number: they request an SMS code, type it in, and the number
 * and code are sent to the server. While a countdown kept by CountdownManager under the key in
 * scene is running, the send link stays disabled, so onResume can pick up a countdown that is
 * still going and show the seconds left. Results go to the PhoneBindListener given to setListener.
 * Every server callback returns to the UI thread before it touches views.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.CountdownManager;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;

public class PhoneBindFragment extends BaseFragment
{
    /**
     * Key under which CountdownManager stores this screen's countdown; startCountdown and onResume
     * must use the same key.
     */
    private final String scene = "phone_bind";

    /**
     * Implemented by the host to close the screen or to react after a successful bind.
     */
    public interface PhoneBindListener
    {
        void onCloseRequested();

        void onBindSuccess();
    }

    private PhoneBindListener listener;
    private ExtendEditText phoneInput, codeInput;
    private TextView sendSmsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ts_bind_phone_view"), container, false);

        phoneInput = (ExtendEditText) ResourceUtils.getViewByParent(view,"R.id.ts_phone_num");
        codeInput = (ExtendEditText) ResourceUtils.getViewByParent(view,"R.id.ts_sms_code");
        LinearLayout btnClose = (LinearLayout) ResourceUtils.getViewByParent(view,"R.id.ts_btn_close");
        sendSmsView = (TextView) ResourceUtils.getViewByParent(view,"R.id.ts_sms_send");
        Button btnBind = (Button) ResourceUtils.getViewByParent(view,"R.id.ts_bind_ok");

        btnClose.setClickable(true);
        sendSmsView.setClickable(true);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });

        sendSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from validateNotEmpty stops the request, so no code is requested
                // for an empty number.
                if (ActivityHelper.validateNotEmpty(activity, phoneInput, "R.string.ts_phone_empty")) {
                    return;
                }
                sendSmsCode(phoneInput.getText().toString());
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked in order, and the first empty one stops the bind.
                if (ActivityHelper.validateNotEmpty(activity, phoneInput, "R.string.ts_phone_empty")) {
                    return;
                }

                if (ActivityHelper.validateNotEmpty(activity, codeInput, "R.string.ts_code_empty")) {
                    return;
                }

                bindPhone(phoneInput.getText().toString(), codeInput.getText().toString());
            }
        });

        return view;
    }

    /**
     * Disables the send link and runs a countdown of the given length, showing the seconds left on
     * each tick and re-enabling the link with resend text when it ends. Both ticks and the finish
     * post their work to the UI thread, and the activity and view checks skip updates once those
     * are gone.
     */
    private void startCountdown(int remainingSeconds)
    {
        if (sendSmsView != null) {
            sendSmsView.setEnabled(false);
        }

        CountdownManager.getInstance().startCountdown(scene, remainingSeconds, new CountdownManager.CountdownCallback() {
            @Override
            public void onTick(CountdownManager.CountdownResult result) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sendSmsView != null) {
                                sendSmsView.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_send_sms_time"),
                                        result.getRemainingSeconds()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sendSmsView != null) {
                                sendSmsView.setEnabled(true);
                                sendSmsView.setText(ResourceUtils.getString(activity, "R.string.ts_resend_sms"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests an SMS code for the number through UserAuthApi.sendPasswordResetCode. On success a
     * 60-second countdown starts and a tip is shown. On failure the server message is shown in a
     * toast and the link stays usable.
     */
    private void sendSmsCode(String phoneNumber)
    {
        showDialog();

        UserAuthApi.sendPasswordResetCode(phoneNumber, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Log.d("TSDK", "sdk sms code send success");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        startCountdown(60);
                        ResourceUtils.showTip(activity, "R.string.ts_code_sent");
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("TSDK", "sms code send failed. code:" + code + "; msg:" + msg);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the logged-in user's uid, the number and the code to the server. On success the user's
     * need-bind flag is cleared before the listener is told, so anything the listener triggers
     * sees the bind. On failure the server message is shown.
     */
    private void bindPhone(String phoneNumber, String smsCode)
    {
        showDialog();

        UserAuthApi.bindPhone(LoginManager.getInstance().getUser().getUid(), phoneNumber, smsCode, new ApiCallback<Object>() {
            @Override
            public void onSuccess(final Object o) {
                Log.d("TSDK", "sdk bind phone success");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        ResourceUtils.showTip(activity, "R.string.ts_bind_suc");
                        LoginManager.getInstance().getUser().setNeedBind(false);
                        if (listener != null) {
                            listener.onBindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("TSDK", "sdk bind phone failed. code:" + code + ";msg:" + msg);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void setListener(PhoneBindListener listener)
    {
        this.listener = listener;
    }

    /**
     * Resumes a countdown still stored for this scene: the link is disabled and shows the seconds
     * left at once, then a new countdown runs from that value. With no stored countdown the link
     * is left as it is.
     */
    @Override
    public void onResume() {
        CountdownManager.CountdownResult result = CountdownManager.getInstance().getCountdown(scene);
        if (result != null) {
            sendSmsView.setEnabled(false);
            sendSmsView.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_send_sms_time"), result.getRemainingSeconds()));
            startCountdown(result.getRemainingSeconds());
        }
        super.onResume();
    }
}
