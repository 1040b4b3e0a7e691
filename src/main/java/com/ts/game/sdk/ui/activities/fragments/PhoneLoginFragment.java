/*
 * Builds the phone-number login screen and passes taps on its buttons to a LoginCallback that the
 * host sets. onCreateView finds views by resource name, applies the hide flags and GlobalConfig
 * switches, adds the two protocol links, and attaches listeners that forward to the callback. The
 * get-code button requires a non-empty number and a ticked protocol box. requestSmsCode then shows
 * a loading dialog and calls UserAuthApi; on the UI thread it hides the dialog, starts a 60
 * countdown and reports onCodeRequested. The setters may run before or after the view exists: they
 * store a field that onCreateView or onResume applies later.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.CountdownManager;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.ui.activities.dialog.WebDialog;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;

public class PhoneLoginFragment extends BaseFragment {
    /**
     * May stay null; every listener and the SMS success path check it before calling, so taps
     * without a callback do nothing.
     */
    private LoginCallback callback;
    /**
     * Key under which this screen's countdown is registered in the shared CountdownManager.
     */
    private final String countdownKey="phone_login";
    private ExtendEditText phoneInput;
    private Button getCodeButton;
    private Button localLoginButton;
    private CheckBox protocolCheck;
    private TextView protocolText;
    /**
     * Kept so that onResume can refill the input when setPhone ran before the view was created.
     */
    private String phone;
    public interface LoginCallback {
        void onCodeRequested(String phone);
        void onLocalLogin();
        void onPhoneLoginBackClicked();
        void onCloseClicked();
        void onPasswordLoginClick();
        void onQuickLoginClick();
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
    /**
     * Defaults used at view creation: the back button is hidden, the close button is shown, and
     * back means "leave phone login" rather than "go to local login".
     */
    private boolean backHidden=true;
    private boolean closeHidden=false;
    private boolean codeStage=false;
    /**
     * Only stores the flag; the back listener reads it at click time, so a change takes effect
     * without rebuilding the view.
     */
    public void setCodeStage(boolean codeStage) {
        this.codeStage = codeStage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // Before onCreateView phoneInput is null, so only the field is set; onResume later writes
        // it into the input.
        if (phoneInput!=null)phoneInput.setText(phone);
    }

    public void setBackHidden(boolean backHidden) {
        this.backHidden = backHidden;
        // The view is updated only if it already exists; otherwise onCreateView applies the stored
        // flag.
        if (backButton!=null)backButton.setVisibility(backHidden?View.GONE:View.VISIBLE);
    }

    public void setCloseHidden(boolean closeHidden) {
        this.closeHidden = closeHidden;
        if (closeButton!=null)closeButton.setVisibility(closeHidden?View.GONE:View.VISIBLE);
    }

    private ImageView quickLoginButton;
    private ImageView passwordLoginButton;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView logoView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resource IDs are resolved by name at runtime, so a layout missing any of these IDs
        // yields a null view and the casts or calls below fail.
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ts_phone_login_view"), container, false);
        LinearLayout otherLoginTypelin=(LinearLayout) ResourceUtils.getViewByParent(view,"R.id.ts_other_login_types");
        View otherLoginTypeMargin=ResourceUtils.getViewByParent(view,"R.id.ts_other_login_types_margin");

        // The margin view is toggled together with the row of other login types, so hiding the row
        // leaves no empty gap.
        if(GlobalConfig.getInstance().isLoginNormalTypeOpen()){
            otherLoginTypelin.setVisibility(View.VISIBLE);
            otherLoginTypeMargin.setVisibility(View.VISIBLE);
        }else{
            otherLoginTypelin.setVisibility(View.GONE);
            otherLoginTypeMargin.setVisibility(View.GONE);
        }
        phoneInput =(ExtendEditText) ResourceUtils.getViewByParent(view, "R.id.ts_phone_num");
        quickLoginButton =(ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_quick_login");
        quickLoginButton.setClickable(true);
        passwordLoginButton =(ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_password_login");
        passwordLoginButton.setClickable(true);
        getCodeButton = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_get_code");
        localLoginButton = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_local_phone_login");
        backButton=(ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_login_back");
        closeButton=(ImageView) ResourceUtils.getViewByParent(view,"R.id.ts_login_close");
        logoView=(ImageView) ResourceUtils.getViewByParent(view,"R.id.ts_logo");


        // The logo is loaded only when a URL is configured; on a load error the view shows white
        // instead of a broken image.
        if(!GlobalConfig.getInstance().getLogoURL().equals("")){
            Picasso.with(getContext()).load(GlobalConfig.getInstance().getLogoURL()).error(android.R.color.white).noFade().into(logoView);
        }
        backButton.setVisibility(backHidden?View.GONE:View.VISIBLE);
        closeButton.setVisibility(closeHidden?View.GONE:View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null){
                    // In code stage, back leads to local login instead of the usual back action;
                    // for example, after setCodeStage(true) a back tap calls onLocalLogin.
                    if (codeStage){
                        callback.onLocalLogin();
                    }else{
                        callback.onPhoneLoginBackClicked();
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null){
                    callback.onCloseClicked();
                }
            }
        });
        protocolCheck=(CheckBox) ResourceUtils.getViewByParent(view,"R.id.ts_protocol_check");
        protocolText=(TextView) ResourceUtils.getViewByParent(view,"R.id.ts_protocol_txt");

        // The hard-coded offsets assume the ts_protocol_tip text is at least 18 characters long; a
        // shorter translation makes setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder spanStr=new SpannableStringBuilder();
        spanStr.append(ResourceUtils.getString(activity,"R.string.ts_protocol_tip"));
        // Characters 7 to 10 open the user agreement in a WebDialog.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebDialog.show(activity,
                        ResourceUtils.getString(activity, "R.string.ts_protocol_user"),
                        GlobalConfig.getInstance().getUserProtocolURL());
            }
        }, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置第二个链接的点击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                WebDialog.show(activity,
                        ResourceUtils.getString(activity, "R.string.ts_protocol_private"),
                        GlobalConfig.getInstance().getPrivacyProtocolURL());
            }
        }, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 将文本设置到 TextView
        protocolText.setText(spanStr);
        // 协议文本
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpans.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again so that the colour spans, added after the first setText, are
        // shown.
        protocolText.setText(spanStr);
        // Local-number login is offered only when the Jiguang pre-login reported success.
        if (!JiguangAuthHelper.getInstance().getPreLoginResult()){
            localLoginButton.setVisibility(View.GONE);
        }
        // 快捷登录事件
        quickLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null){
                    callback.onQuickLoginClick();
                }
            }
        });

        // 密码登录事件
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null){
                    callback.onPasswordLoginClick();
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validate phone input
                if (ActivityHelper.validateNotEmpty(activity, phoneInput,  "R.string.ts_phone_empty")) {
                    return;
                }

                // 协议勾选检查
                if (!protocolCheck.isChecked()) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Request SMS code - this will automatically show loading dialog
                requestSmsCode(phoneInput.getText().toString());
            }
        });

        // 本机号码登录按钮事件
        localLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.onLocalLogin();
                }
            }
        });
        return  view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // This restores a phone number stored by setPhone before the view existed; an empty or
        // null value leaves the input untouched.
        if(!TextUtils.isEmpty(phone)){
            setPhone(phone);
        }
    }

    /**
     * Registers a 60 countdown under countdownKey; its tick and finish callbacks take no action on
     * this screen.
     */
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

    private void requestSmsCode(String p) {
        // 显示加载动画
        showDialog();
        // The first argument selects the send mode; this screen uses mode 0.
        UserAuthApi.sendSmsCode(0, p, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.d("TSDK", "sdk sms code send success");
                // The API result may arrive off the main thread, so the dialog, countdown, tip and
                // callback all run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 结束加载动画
                        hideDialog();
                        // 开始倒计时
                        startCountdown();
                        ResourceUtils.showTip(activity, "R.string.ts_code_sent");
                        if (callback != null) {
                            // Reports the number currently in the input, not the argument p, so an
                            // edit made while the request was pending is what the callback
                            // receives.
                            callback.onCodeRequested(phoneInput.getText().toString());
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                Log.e("TSDK", "sms code send failed. code:" + errorCode + "; msg:" + errorMessage);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 结束加载动画
                        hideDialog();
                        // On failure only the dialog is closed and the server message is shown; no
                        // countdown starts, so the user can retry at once.
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
