/*
 * Runs a quick-registration screen. On creation it asks UserAuthApi.fastRegister for a generated
 * account and writes its username and password into the visible form and into a separate
 * screenshot layout that is never added to the view tree. The login button requires the protocol
 * checkbox, then a storage-permission check or request, before registerAccount saves an image of
 * the screenshot layout and calls UserAuthApi.registerWithName. Every network callback moves to
 * the UI thread before touching views or the QuickLoginListener, which the host uses to go back,
 * exit, open phone login or receive the registered user.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.common.utils.ScreenshotUtils;
import com.ts.game.sdk.common.utils.PermissionHelper;
import com.ts.game.sdk.data.Account;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.ui.activities.dialog.ConfirmDialog;
import com.ts.game.sdk.ui.activities.dialog.WebDialog;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.utils.DeviceInfo;

/**
 * 快速注册
 *
 */

public class QuickLoginFragment extends BaseFragment {

    private TextView usernameView, passwordView;
    private Button loginButton;
    private Button phoneLoginButton;
    private TextView forgetPasswordView;
    private ImageView backButton;
    private CheckBox protocolCheckBox;
    private TextView protocolTextView;
    private ImageView logoView;
    private TextView registerView;

    /**
     * Host callbacks; each use is null-checked, so the fragment works without a listener but then
     * reports nothing.
     */
    private QuickLoginListener listener;
    private ImageView closeButton;
    /**
     * Stored so that visibility requested before onCreateView is applied when the buttons are
     * created; the setters also update buttons that already exist.
     */
    private boolean backHidden=false;
    private boolean closeHidden=false;

    /**
     * Storage permissions checked before registering; the confirm dialog later requests only those
     * of them still denied.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionHelper permissionHelper;
    /**
     * Matched in onRequestPermissionsResult so that only this fragment's own request triggers
     * registration.
     */
    private final int REQUEST_CODE_PERMISSIONS = 10001;
    /**
     * Its onResult does nothing, but once assigned it is non-null, which sends denied results in
     * onRequestPermissionsResult to the branch that still registers.
     */
    private PermissionHelper.PermissionCallback permissionCallback;

    /**
     * Off-screen copy of the credentials and logo, filled by loadQuickAccount and turned into a
     * bitmap by saveScreenshot.
     */
    private View screenshotView;
    private TextView screenshotUsernameView, screenshotPasswordView;

    public interface QuickLoginListener {
        void onNavigateBack();
        void exitLogin();
        void onRegisterSuccess(UUser user);
        void openFlashLogin();
    }

    public void setListener(QuickLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call before the view exists: the flag is kept and applied in onCreateView, and a
     * created button is updated at once.
     */
    public void setBackHidden(boolean isHidden){
        this.backHidden=isHidden;
        if(backButton!=null)
            backButton.setVisibility(isHidden?View.GONE:View.VISIBLE);
    }

    public void setCloseHidden(boolean isHidden){
        this.closeHidden=isHidden;
        if(closeButton!=null)
            closeButton.setVisibility(isHidden?View.GONE:View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_quick_login_view"), container, false);

        usernameView = (TextView) ResourceUtils.getViewByParent(root, "R.id.ts_login_username");
        passwordView = (TextView) ResourceUtils.getViewByParent(root, "R.id.ts_login_password");

        // 截图
        screenshotView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_screenshot_view"), container, false);
        screenshotUsernameView = (TextView) ResourceUtils.getViewByParent(screenshotView, "R.id.ts_login_username");
        screenshotPasswordView = (TextView) ResourceUtils.getViewByParent(screenshotView, "R.id.ts_login_password");
        ImageView logo = (ImageView) ResourceUtils.getViewByParent(screenshotView, "R.id.ts_logo");
        // The logo is loaded only for a non-empty URL; a failed load shows white instead.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(getContext()).load(GlobalConfig.getInstance().getLogoURL()).error(android.R.color.white).noFade().into(logo);
        }

        // Started only after the screenshot text views are found, because its callback writes into
        // them as well as into the form.
        loadQuickAccount();

        protocolCheckBox = (CheckBox) ResourceUtils.getViewByParent(root, "R.id.ts_protocol_check");
        protocolTextView = (TextView) ResourceUtils.getViewByParent(root, "R.id.ts_protocol_txt");

        loginButton = (Button) ResourceUtils.getViewByParent(root, "R.id.ts_login_ok");
        registerView = (TextView) ResourceUtils.getViewByParent(root, "R.id.ts_login_register");

        backButton = (ImageView) ResourceUtils.getViewByParent(root, "R.id.ts_login_back");
        closeButton = (ImageView) ResourceUtils.getViewByParent(root, "R.id.ts_login_close");
        forgetPasswordView = (TextView) ResourceUtils.getViewByParent(root, "R.id.ts_login_forget_password");
        phoneLoginButton=(Button) ResourceUtils.getViewByParent(root,"R.id.ts_local_phone_login");
        logoView = (ImageView) ResourceUtils.getViewByParent(root, "R.id.ts_logo");

        // Phone login is offered only when JiguangAuthHelper reports a successful pre-login;
        // otherwise the button is removed from the layout.
        boolean preLoginResult= JiguangAuthHelper.getInstance().getPreLoginResult();
        if(!preLoginResult){
            phoneLoginButton.setVisibility(View.GONE);

        }

        // Must be created before permissionHelper, which receives it in its constructor.
        permissionCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult() {
            }
        };
        permissionHelper = new PermissionHelper(activity, permissionCallback);

        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(getContext()).load(GlobalConfig.getInstance().getLogoURL()).error(android.R.color.white).noFade().into(logoView);
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String protocolString = ResourceUtils.getString(activity, "R.string.ts_protocol_tip");
        spannable.append(protocolString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = GlobalConfig.getInstance().getUserProtocolURL();
                WebDialog.show(activity, ResourceUtils.getString(activity,"R.string.ts_protocol_user"), url);
            }
        };
        // Character offsets 7 to 11 of the tip string (end exclusive) open the user protocol page;
        // they depend on the wording of that string resource and must move with it.
        spannable.setSpan(clickableSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickablePrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = GlobalConfig.getInstance().getPrivacyProtocolURL();
                WebDialog.show(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_private"), url);
            }
        };
        // Offsets 14 to 18 open the privacy protocol page in the same way.
        spannable.setSpan(clickablePrivacy, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTextView.setText(spannable);

        // The grey spans cover 6 to 12 and 13 to 18, a little wider than the links; they are added
        // after the first setText, so the text is set again below.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTextView.setText(spannable);

        registerView.setClickable(true);
        forgetPasswordView.setClickable(true);
        // Applies any visibility set through setBackHidden or setCloseHidden before the buttons
        // existed.
        backButton.setVisibility(backHidden? View.GONE:View.VISIBLE);
        closeButton.setVisibility(closeHidden?View.GONE:View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onNavigateBack();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.exitLogin();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Registration never starts while the protocol box is unchecked; a toast explains
                // why.
                if (!protocolCheckBox.isChecked()) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // When the helper reports the permissions as granted, registration starts at once
                // and no dialog appears.
                if (permissionHelper.isPermissionGranted(permissions) || permissionHelper.checkPermissions(activity, permissions)) {
                    registerAccount(usernameView.getText().toString(), passwordView.getText().toString());
                    return;
                }

                ConfirmDialog dialog = new ConfirmDialog(activity, ResourceUtils.getString(activity, "R.string.ts_request_permissions_title"), ResourceUtils.getString(activity, "R.string.ts_request_permissions_tip"));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only still-denied permissions are requested; the answer arrives in
                        // onRequestPermissionsResult with REQUEST_CODE_PERMISSIONS.
                        String[] rejectedPermissions = permissionHelper.getDeniedPermissions(permissions);
                        permissionHelper.requestPermissions(activity, rejectedPermissions, REQUEST_CODE_PERMISSIONS);
                    }

                    @Override
                    public void onCancel() {
                        // Declining the permission prompt still registers, so the permissions
                        // never block registration.
                        registerAccount(usernameView.getText().toString(), passwordView.getText().toString());
                    }
                });
                dialog.showDefault();
            }
        });

        // Replaces the back listener set above with one that behaves the same way.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNavigateBack();
            }
        });

        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.openFlashLogin();
            }
        });

        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored here and handled only by the superclass.
        if(requestCode==REQUEST_CODE_PERMISSIONS) {
            Log.d("TSDK", "REQUEST_CODE_PERMISSIONS");
            // If all are granted, registration goes ahead with the current form values.
            if (permissionHelper.isAllGranted(grantResults)) {
                registerAccount(usernameView.getText().toString(), passwordView.getText().toString());
                Log.d("TSDK", "isAllGranted  >>>>>  ");
            } else {
                // permissionCallback is assigned in onCreateView, so after view creation a denial
                // also reaches registerAccount; only when it is null does the helper's denial
                // handling run.
                if (permissionCallback == null) {
                    permissionHelper.onPermissionsDenied(activity);
                    Log.d("TSDK", "factory is null  >>>>>  ");
                } else {
                    registerAccount(usernameView.getText().toString(), passwordView.getText().toString());
                    Log.d("TSDK", "factory is not null  >>>>>  ");
                }
            }
        }
    }

    /**
     * Shows the progress dialog, saves the screenshot, then registers with the device id; both
     * outcomes hide the dialog on the UI thread.
     */
    private void registerAccount(final String name, final String password) {
        showDialog();
        // Captured before the request starts, so the image holds the shown credentials whether or
        // not registration succeeds.
        saveScreenshot();
        UserAuthApi.registerWithName(name, password, DeviceInfo.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                Log.d("TSDK", "sdk register with username success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // The returned user is given the submitted name as its login name before
                        // being passed to the listener.
                        user.setLoginName(name);
                        ResourceUtils.showTip(activity, "R.string.ts_register_suc");
                        if (listener != null)
                            listener.onRegisterSuccess(user);

                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("TSDK", "sdk register with username failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // The server message is shown as is, and the form keeps its values for
                        // another attempt.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Fetches a generated account; the callback fills the form and the screenshot copy together so
     * that the saved image matches what is submitted.
     */
    private void loadQuickAccount() {
        UserAuthApi.fastRegister(new ApiCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usernameView.setText(account.getUsername());
                        passwordView.setText(account.getPassword());
                        screenshotUsernameView.setText(account.getUsername());
                        screenshotPasswordView.setText(account.getPassword());
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the fields stay as they are, so an unfilled form can still be
                        // submitted.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Renders the screenshot layout, which is not on screen, into a bitmap and saves it through
     * ScreenshotUtils.
     */
    private void saveScreenshot() {
        Bitmap bmp = ScreenshotUtils.captureView(activity, screenshotView);
        ScreenshotUtils.saveBitmap(activity, bmp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
