/*
 * Shows the SMS verification step of phone login: it masks and displays the phone number, lets the
 * user request a code, runs a resend countdown, and hands the typed code to the host. Sending goes
 * through UserAuthApi.sendSmsCode; on success startCountdown registers a timer with
 * CountdownManager under the fixed scene key, and its ticks rewrite resendView until onFinish
 * enables it again. Because the timer is looked up by that key, onResume can find a countdown
 * still running from an earlier instance and resume it on the new views. The fragment does not
 * verify the code itself; onSubmitCode passes phone and code to the listener.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.CountdownManager;
import com.ts.game.sdk.common.utils.MetaDataUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;

public class SMSCodeFragment
    extends BaseFragment
{
    /**
     * Key under which the countdown is stored in CountdownManager; getCountdown in onResume must
     * use the same value to find the running timer.
     */
    private final String scene = "phone_login";
    /**
     * May be set before or after the views exist; setPhone and onCreateView both format the tip,
     * so whichever runs last with a non-empty number shows it.
     */
    private String phone;
    
    private TextView resendView;
    private ImageView backButton;
    private ImageView closeButton;
    private ExtendEditText codeInput;
    private TextView phoneTipView;
    private Button submitButton;
    private ImageView logoView;
    
    // 控制显示/隐藏的变量
    private boolean backHidden = false;
    /**
     * Kept so that a value passed to setCloseHidden before onCreateView is applied once the button
     * is inflated.
     */
    private boolean closeHidden = false;

    
    
    public interface SmsCodeListener
    {
        void onSmsCodeBackClick();
        void onSmsCodeCloseClick();
        void onSubmitCode(String phone, String code);//电话和验证
    }
    
    private SmsCodeListener listener;
    
    public void setListener(SmsCodeListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Stores the flag first and touches the view only if it exists; for example,
     * setCloseHidden(true) called before the fragment is shown finds closeButton null here, and
     * onCreateView later sets it GONE.
     */
    public void setCloseHidden(boolean hidden)
    {
        this.closeHidden = hidden;
        if (closeButton != null)
        {
            closeButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
    
    public void setPhone(String phone)
    {
        this.phone = phone;
        // Null or empty numbers are skipped, so the tip keeps its layout text instead of
        // formatting an empty mask.
        if (phoneTipView != null && !TextUtils.isEmpty(phone))
        {
            phoneTipView.setText(String.format(ResourceUtils.getString(activity,
                "R.string.ts_send_sms_tip"), MetaDataUtils.maskPhone(this.phone)));
        }
    }
    
    
    /**
     * The countdown starts only after the server reports success, so a failed send leaves
     * resendView enabled for another try.
     */
    private void sendCode(String phone)
    {
        showDialog();
        UserAuthApi.sendSmsCode(0, phone, new ApiCallback()
        {
            @Override
            public void onFailed(int errCode, final String errMsg)
            {
                Log.e("TSDK", "sms code send failed. code:" + errCode + "; msg:" + errMsg);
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
                Log.d("TSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideDialog();
                        // Sixty seconds must pass before the resend link can be used again.
                        startCountdown(60);
                        
                        ResourceUtils.showTip(activity, "R.string.ts_code_sent");
                    }
                });
            }
        });
    }
    
    /**
     * Disables resend at once, so a second tap during the wait cannot send again; it stays
     * disabled until onFinish enables it.
     */
    private void startCountdown(int initialSeconds)
    {
        if (resendView != null)
        {
            resendView.setEnabled(false);
        }
        
        CountdownManager.getInstance().startCountdown(scene,initialSeconds, new CountdownManager.CountdownCallback()
        {
            @Override
            public void onTick(final CountdownManager.CountdownResult result)
            {
                // The timer can keep ticking while the fragment is detached, so each callback
                // checks activity, and then resendView, before touching the UI.
                if (activity != null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (resendView != null)
                            {
                                // ts_send_sms_time is a format string that takes the remaining
                                // seconds, for example 42.
                                resendView.setText(String.format(
                                    ResourceUtils.getString(activity,
                                        "R.string.ts_send_sms_time"), result.getRemainingSeconds()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinish()
            {
                if (activity != null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (resendView != null)
                            {
                                resendView.setEnabled(true);
                                resendView
                                    .setText(
                                        ResourceUtils.getString(activity, "R.string.ts_resend_sms"));
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Restores the wait after the fragment is recreated or returned to. If CountdownManager still
     * holds a timer for scene with, say, 42 seconds left, resend is disabled and shows 42 at once,
     * without waiting for the first tick. A countdown is then started from 42 so that this
     * instance receives the ticks.
     */
    @Override
    public void onResume()
    {
        // 恢复倒计时状态
        CountdownManager.CountdownResult countdown = CountdownManager.getInstance().getCountdown(scene);
        if (countdown != null)
        {
            resendView.setEnabled(false);
            resendView.setText(String.format(
                ResourceUtils.getString(activity, "R.string.ts_send_sms_time"),
                countdown.getRemainingSeconds()));
            startCountdown(countdown.getRemainingSeconds());
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,
            "R.layout.ts_sms_code_view"), container, false);
        
        codeInput = (ExtendEditText) ResourceUtils.getViewByParent(view, "R.id.ts_sms_code");
        phoneTipView = (TextView) ResourceUtils.getViewByParent(view, "R.id.ts_sms_phone_txt");
        backButton = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_login_back");
        closeButton = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_login_close");
        resendView = (TextView) ResourceUtils.getViewByParent(view, "R.id.ts_sms_phone_resend");
        submitButton = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_sms_ok");
        logoView = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_logo");
        
        // The logo is loaded only when a URL is configured; Picasso shows white if loading fails,
        // and noFade shows the image without a fade-in.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(getContext())
                    .load(GlobalConfig.getInstance().getLogoURL())
                    .error(android.R.color.white)
                    .noFade()
                    .into(logoView);
        }


        
        if (phoneTipView != null && !TextUtils.isEmpty(phone))
        {
            phoneTipView.setText(String.format(ResourceUtils.getString(activity,
                "R.string.ts_send_sms_tip"), MetaDataUtils.maskPhone(this.phone)));
        }
        
        // 根据标志设置按钮可见性
        backButton.setVisibility(backHidden ? View.GONE : View.VISIBLE);
        // Visibility comes from the stored flags, so setters called before inflation still take
        // effect here.
        closeButton.setVisibility(closeHidden ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onSmsCodeBackClick();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onSmsCodeCloseClick();
                }
            }
        });
        
        resendView.setClickable(true);
        resendView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resend needs a phone number; without one a prompt is shown and no request is
                // sent.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(
                        activity,
                        ResourceUtils.getString(activity, "R.string.ts_input_phone_tip"),
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                sendCode(phone);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty code shows the ts_input_phone_code prompt and stops here; otherwise
                // phone and code go to the listener unchanged, with no length check.
                if (ActivityHelper.validateNotEmpty(activity, codeInput, "R.string.ts_input_phone_code"))
                {
                    return;
                }

                if (listener != null)
                {
                    listener.onSubmitCode(phone, codeInput.getText().toString());
                }
            }
        });
        return view;
    }
    
}
