/*
 * Shows a single phone-number input whose submit button sends an SMS code through UserAuthApi in
 * mode 1 and, after a successful send, passes the number to a PhoneNumCallback. The back control
 * only forwards to the callback. During the request a loading dialog from BaseFragment is shown,
 * and it is closed on the UI thread whether the send succeeds or fails.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.CountdownManager;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;

public class PhoneNumInputFragment extends BaseFragment {
    /**
     * May stay null; both the back action and the success path check it before calling.
     */
    private PhoneNumCallback callback;
    private ExtendEditText phoneInput;
    private Button submitButton;
    private final String countdownKey="phone_num_input";

    public interface PhoneNumCallback {
        void onPhoneSubmitted(String phone);
        void onBackClicked();
    }

    public void setCallback(PhoneNumCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, input, submit button and back container are found by resource name, so a
        // missing ID gives a null view and the casts or listener calls here fail.
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_find_pwd_phone_view"), container, false);
        phoneInput = (ExtendEditText) ResourceUtils.getViewByParent(view, "R.id.ts_phone_num");
        submitButton = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_phone_ok");

        LinearLayout btnBack= (LinearLayout) ResourceUtils.getViewByParent(view, "R.id.ts_btn_back");
        // The back control is a LinearLayout, so it is made clickable explicitly before it can act
        // as a button.
        btnBack.setClickable(true);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.onBackClicked();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validate phone input
                if (ActivityHelper.validateNotEmpty(activity, phoneInput, "R.string.ts_phone_empty")) {
                    return;
                }

                // Request SMS code - this will automatically show loading dialog
                requestSmsCode(phoneInput.getText().toString());
            }
        });
        return  view;
    }

    /**
     * 请求发送短信验证码
     */
    private void requestSmsCode(final String phone) {
        // 显示加载动画
        showDialog();

        // 调用模式1发送验证码
        UserAuthApi.sendSmsCode(1, phone, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.d("TSDK", "sdk sms code send success");
                // Success may be reported off the main thread, so hiding the dialog, the tip and
                // the callback are moved to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 结束加载动画
                        hideDialog();
                        ResourceUtils.showTip(activity, "R.string.ts_code_sent");
                        // 通知回调，验证码发送完成
                        if (callback != null) {
                            // Passes the phone argument captured when the request started, so
                            // edits to the input during the request do not change the reported
                            // number.
                            callback.onPhoneSubmitted(phone);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                Log.e("TSDK", "sms code send failed. code:" + errorCode + "; msg:" + errorMessage);
                // On failure the dialog is closed on the UI thread and the server's message is
                // shown; the callback is not called, so the user stays on this screen.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 结束加载动画
                        hideDialog();
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void startCountdown() {
        CountdownManager.getInstance().startCountdown(countdownKey, 60, new CountdownManager.CountdownCallback() {
            @Override
            public void onTick(CountdownManager.CountdownResult result) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
