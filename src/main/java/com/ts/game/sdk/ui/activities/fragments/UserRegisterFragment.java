/*
 * Shows a username-and-password registration screen, checks the input on the client, and sends it
 * to the account API, with success or failure reported back on the UI thread. The host attaches a
 * RegisterListener, which receives the registered user and the back, close and local phone login
 * clicks. Button visibility can be set before or after the view exists: the setters store a flag,
 * apply it at once if the view is there, and onCreateView applies the stored flag. Password
 * visibility is kept in a field and switched by the eye toggle.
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
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.common.utils.UsernameValidator;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.ui.activities.dialog.WebDialog;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;
import com.ts.game.sdk.utils.DeviceInfo;

/**
 * user registration Fragment
 */
public class UserRegisterFragment extends BaseFragment {
    /**
     * Callbacks to the host; every call site checks for a null listener, so events are dropped
     * when none is set.
     */
    public interface RegisterListener {
        void onRegisterSuccess(UUser user);

        void onCloseClick();

        void onBackClick();

        void onLocalPhoneLoginClick();
    }

    private RegisterListener listener;

    private ExtendEditText usernameEdit;

    private ExtendEditText passwordEdit;

    private ImageView backButton;

    private ImageView closeButton;

    private Button okButton;

    private TextView protocolText;

    private CheckBox protocolCheck;

    private Button localPhoneLoginButton;

    private ImageView passwordSwitchImage;

    private LinearLayout passwordSwitch;

    private ImageView logoImage;

    /**
     * Starts false, so the password begins masked; each tap on the eye toggle flips it and the
     * icon follows.
     */
    private boolean passwordVisible = false;

    /**
     * Kept so a value set before onCreateView is still applied when the view is built.
     */
    private boolean backButtonHidden = false;

    private boolean closeButtonHidden = false;

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    /**
     * Works at any point in the lifecycle: before the view exists only the flag is stored, and
     * afterwards the button is updated at once as well.
     */
    public void setBackButtonHidden(boolean backButtonHidden) {
        this.backButtonHidden = backButtonHidden;

        if (backButton != null) {
            backButton.setVisibility(backButtonHidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setCloseButtonHidden(boolean closeButtonHidden) {
        this.closeButtonHidden = closeButtonHidden;

        if (closeButton != null) {
            closeButton.setVisibility(closeButtonHidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at runtime, so renaming a resource breaks this
        // lookup rather than the build.
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_register_user_view"), container, false);

        usernameEdit = (ExtendEditText) ResourceUtils.getViewByParent(view, "R.id.ts_register_username");
        passwordEdit = (ExtendEditText) ResourceUtils.getViewByParent(view, "R.id.ts_register_password");
        backButton = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_login_back");
        closeButton = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_login_close");
        okButton = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_register_ok");
        protocolCheck = (CheckBox) ResourceUtils.getViewByParent(view, "R.id.ts_protocol_check");
        protocolText = (TextView) ResourceUtils.getViewByParent(view, "R.id.ts_protocol_txt");
        localPhoneLoginButton = (Button) ResourceUtils.getViewByParent(view, "R.id.ts_local_phone_login");
        passwordSwitch = (LinearLayout) ResourceUtils.getViewByParent(view, "R.id.ts_password_switch");
        passwordSwitchImage = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_password_switch_img");
        logoImage = (ImageView) ResourceUtils.getViewByParent(view, "R.id.ts_logo");

        // The logo is loaded only for a non-empty URL, and on error it falls back to white;
        // getLogoURL must not return null, since equals is called on its result.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(getContext())
                    .load(GlobalConfig.getInstance().getLogoURL())
                    .error(android.R.color.white)
                    .noFade()
                    .into(logoImage);
        }

        // The tip text is turned into two tappable links, each opening a WebDialog with its title
        // and URL.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(
                ResourceUtils.getString(activity, "R.string.ts_protocol_tip"));
        builder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        WebDialog.show(
                                activity,
                                ResourceUtils.getString(
                                        activity, "R.string.ts_protocol_user"),
                                GlobalConfig.getInstance().getUserProtocolURL());
                    }
                },
                7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        WebDialog.show(
                                activity,
                                ResourceUtils.getString(
                                        activity, "R.string.ts_protocol_private"),
                                GlobalConfig.getInstance().getPrivacyProtocolURL());
                    }
                },
                14, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolText.setText(builder);
        // Gray color spans cover characters 6 to 11 and 13 to 17; they are added after the first
        // setText, and the second setText shows the text with them.
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#666666")),
                6, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#666666")),
                13, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on a ClickableSpan would not reach its onClick.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder);

        // The one-tap phone login button stays only when the phone number pre-login has already
        // succeeded; otherwise it is removed with GONE, so it takes no space.
        boolean isSuccess = JiguangAuthHelper.getInstance().getPreLoginResult();

        if (!isSuccess) {
            localPhoneLoginButton.setVisibility(View.GONE);
        }

        // Applies flags that may have been set before the view existed.
        backButton.setVisibility(backButtonHidden ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(closeButtonHidden ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        passwordSwitch.setClickable(true);
        passwordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the field masking and the icon both follow the new
                // state.
                passwordVisible = !passwordVisible;
                ActivityHelper.togglePasswordVisibility(passwordEdit, passwordVisible);
                passwordSwitchImage.setImageResource(ResourceUtils.getResourceID(
                        v.getContext(), passwordVisible ? "R.drawable.ts_password_show" : "R.drawable.ts_password_hidden"));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and the first failure shows its toast and stops, so
                // at most one message appears per tap.
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_username_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_password_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Runs only after the empty check, so username is non-empty here and the charAt(0)
                // check further down cannot go out of range.
                if (!UsernameValidator.isValid(username)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_username_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Password length must be 6 to 20 inclusive: "12345" (5) fails, a 6-character or
                // 20-character password passes, and 21 characters fail.
                if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_password_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Even a username that UsernameValidator accepts, such as "1abc", is rejected here
                // because its first character is not a letter.
                if (!Character.isLetter(username.charAt(0))) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_username_prefix_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The agreement box is checked last, so the input errors above are reported before
                // this one.
                if (!protocolCheck.isChecked()) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only once every check above has passed.
                registerWithUsername(username, password);
            }
        });

        localPhoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocalPhoneLoginClick();
                }
            }
        });

        return view;
    }

    /**
     * Shows the progress dialog, then starts the API call; each callback path hides the dialog
     * again.
     */
    private void registerWithUsername(String username, String password) {
        showDialog();
        // The device id is sent along with the credentials.
        UserAuthApi.registerWithName(username, password, DeviceInfo.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(UUser user) {
                Log.d("TSDK", "sdk register with username success");

                // The callback may arrive on another thread, so the dialog, toast and listener
                // calls are moved to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // The login name is set to the username the user typed, before the user is
                        // passed on to the listener.
                        user.setLoginName(username);
                        ResourceUtils.showTip(activity, "R.string.ts_register_suc");

                        if (listener != null) {
                            listener.onRegisterSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String msg) {
                Log.e("TSDK", "sdk register with username failed. code:" + errCode + ";msg:" + msg);

                // The failure message from the API is shown as it is in a short toast, after the
                // dialog is hidden, and the form stays open for another try.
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
}
