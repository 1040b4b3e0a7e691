/*
 * Shows a username-and-password login screen and reports its outcomes through a LoginListener.
 * onCreateView inflates the layout and finds views by resource name, then wires click handlers
 * that pass each UI event to the listener. The login button checks the username, the password and
 * the protocol checkbox in turn, and only then does loginWithInput call UserAuthApi.login. Setters
 * for the username and the back/close visibility store their values in fields, so they can be
 * called before the view exists; onCreateView and onResume apply the stored values once views are
 * available.
 */
package com.ts.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.ui.activities.dialog.WebDialog;
import com.ts.game.sdk.ui.base.BaseFragment;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.widgets.ExtendEditText;
import com.ts.game.sdk.utils.DeviceInfo;

/**
 * Login Fragment.
 * Display a username and password login UI.
 * {@link #setListener(LoginListener)} for the callback events of UI actions.
 * {@link #setUsername(String)} for the default user name.
 */
public class LoginFragment extends BaseFragment {
    // username and password
    private ExtendEditText usernameInput;
    private ExtendEditText passwordInput;
    private Button loginButton;
    private Button localPhoneButton;
    // for register action.
    private TextView registerText;

    // protocol
    private CheckBox protocolCheck;
    private TextView protocolText;

    /**
     * Current password display state, starting hidden; each tap on passwordSwitchLayout flips it
     * and it picks both the input mode and the switch icon.
     */
    private boolean passwordVisible = false;

    /**
     * Clickable container for the show/hide password toggle; passwordSwitchImage inside it only
     * shows the state.
     */
    private LinearLayout passwordSwitchLayout;
    private ImageView passwordSwitchImage;

    // the back button
    private ImageView backButton;
    // close button
    private ImageView closeButton;

    // the listener of the UI actions
    private LoginListener listener;

    // the text view of the forget password.
    private TextView forgetPasswordText;
    // the image view of the logo
    private ImageView logoView;

    // if true, the back button is hidden and vice versa.
    private boolean backHidden = false;
    private boolean closeHidden = false;
    // True for go back to login page
    private boolean backToPrevious = false;
    // Username from external
    private String username;

    /**
     * Login UI actions listener.
     */
    public interface LoginListener {
        // login success
        public void onLoginSuccess(UUser user);
        // back button in UI clicked.
        public void onBackClicked();
        // closed button in UI clicked
        public void onLoginCloseClicked();
        // the register button clicked in the UI
        public void onRegisterClicked();

        // the user tried to change to local phone number login or back from local phone number login.
        public void onLocalPhoneLoginClicked();

        // the user tried to change the password about the current account.
        public void onForgetPasswordClicked();

    }

    /**
     * The external listeners for the login actions.
     * @param listener
     */
    public void setListener(LoginListener listener) {
        // May be left null; every handler checks for null before calling it, so clicks are then
        // ignored.
        this.listener = listener;
    }

    /**
     * Set default username.
     * @param username
     */
    public void setUsername(String username) {
        // Kept in the field so onResume can put it back; before onCreateView, usernameInput is
        // still null and only the field is set.
        this.username = username;
        if (usernameInput != null) {
            usernameInput.setText(username);
        }
    }

    /**
     * True for Back to login from other page.
     * @param backToPrevious
     */
    public void setBackToPrevious(boolean backToPrevious) {
        // Read at click time, so it can change after the view is built; when true the back button
        // reports onLocalPhoneLoginClicked instead of onBackClicked.
        this.backToPrevious = backToPrevious;
    }

    /**
     * Hide the back button in UI.
     * @param backHidden
     */
    public void setBackHidden(boolean backHidden) {
        // Stored so onCreateView can apply it later; the view is updated right away only when it
        // already exists.
        this.backHidden = backHidden;
        if (backButton != null) {
            backButton.setVisibility(backHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hide the close button in UI.
     * @param closeHidden
     */
    public void setCloseHidden(boolean closeHidden) {
        // Same pattern as setBackHidden: the field is applied in onCreateView, the view is changed
        // here only if it is already inflated.
        this.closeHidden = closeHidden;
        if (closeButton != null) {
            closeButton.setVisibility(closeHidden ? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved from their names by ResourceUtils; each cast below
        // needs the layout's view to be of that type.
        View viewRoot = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_login_view"), container, false);
        usernameInput = (ExtendEditText) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_username");
        passwordInput = (ExtendEditText) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_password");
        protocolCheck = (CheckBox) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_protocol_check");
        protocolText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_protocol_txt");
        loginButton = (Button) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_ok");
        registerText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_register");
        backButton = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_back");
        closeButton = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_close");
        forgetPasswordText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_forget_password");
        passwordSwitchLayout = (LinearLayout) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_password_switch");
        passwordSwitchImage = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_password_switch_img");
        localPhoneButton = (Button) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_local_phone_login");
        logoView = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_logo");
        // Logo is fetched only when a logo URL is configured; if loading fails, Picasso shows the
        // white system color instead, with no fade.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(getContext()).load(GlobalConfig.getInstance().getLogoURL()).error(android.R.color.white).noFade().into(logoView);
        }

        // user & privacy title in protocol.
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // The span offsets below are fixed character positions in this resource string, so they
        // must be updated if its text changes; SpannableStringBuilder.setSpan throws
        // IndexOutOfBoundsException if the text is shorter than 18 characters.
        sp.append(ResourceUtils.getString(activity, "R.string.ts_protocol_tip"));
        // user protocol
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the range from index 7 up to (but not including) 11 opens a WebDialog
                // with the user protocol title and URL from GlobalConfig.
                WebDialog.show(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_user"), GlobalConfig.getInstance().getUserProtocolURL());
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // user privacy
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The range from 14 to 18 opens the privacy protocol page the same way.
                WebDialog.show(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_private"), GlobalConfig.getInstance().getPrivacyProtocolURL());
            }
        }, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolText.setText(sp);

        // The gray ranges are wider than the link ranges: 6–12 covers one extra character on each
        // side of 7–11, and 13–18 starts one character before 14–18.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 6, 12,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 13, 18,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // Second setText shows the text with all four spans, including the gray colors added after
        // the first call.
        protocolText.setText(sp);

        // Check if one key login UI is available.
        if (!JiguangAuthHelper.getInstance().getPreLoginResult()) {
            // One-key phone login is offered only when JiguangAuthHelper reports a true pre-login
            // result; otherwise its button is removed from the layout.
            localPhoneButton.setVisibility(View.GONE);
        }

        registerText.setClickable(true);
        forgetPasswordText.setClickable(true);
        passwordSwitchLayout.setClickable(true);

        // Applies flags that setBackHidden/setCloseHidden may have stored before any view existed.
        backButton.setVisibility(backHidden ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(closeHidden ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Lets a screen reached from the one-key page send the user back to it rather
                    // than raising a plain back event.
                    if (backToPrevious) {
                        listener.onLocalPhoneLoginClicked();
                    } else {
                        listener.onBackClicked();
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLoginCloseClicked();
                }
            }
        });

        // Password visibility switch.
        passwordSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip first, then sync: the input follows the new value, and true shows the
                // ts_password_show icon, false the ts_password_hidden one.
                passwordVisible = !passwordVisible;
                ActivityHelper.togglePasswordVisibility(passwordInput, passwordVisible);
                passwordSwitchImage.setImageResource(passwordVisible ? ResourceUtils.getResourceID(view.getContext(), "R.drawable.ts_password_show") : ResourceUtils.getResourceID(view.getContext(), "R.drawable.ts_password_hidden"));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateNotEmpty gets the error message resource for its field, and a true
                // result ends the click; checks run username, then password, then protocol, so
                // only the first failure is reported.
                if (ActivityHelper.validateNotEmpty(activity, usernameInput, "R.string.ts_username_empty")) {
                    return;
                }
                if (ActivityHelper.validateNotEmpty(activity, passwordInput, "R.string.ts_password_empty")) {
                    return;
                }
                // check the check box to make sure we get the auth way.
                if (!protocolCheck.isChecked()) {
                    // Returning here means no request is sent until the protocol box is ticked.
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Field text is passed exactly as typed, without trimming.
                loginWithInput(usernameInput.getText().toString(), passwordInput.getText().toString());
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRegisterClicked();
                }
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onForgetPasswordClicked();
                }
            }
        });

        localPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLocalPhoneLoginClicked();
                }
            }
        });

        return viewRoot;
    }

    // Log in with the given username and password.
    private void loginWithInput(String username, String password) {
        // The progress dialog opened here is closed on both the success path and the failure path.
        showDialog();
        // The device id from DeviceInfo goes with the credentials; both callbacks post their UI
        // work through runOnUiThread, so dialog, toast and listener calls run on the main thread.
        UserAuthApi.login(username, password, DeviceInfo.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                Log.d("TSDK", "sdk login success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // username is the method parameter, the name just typed, not the field set
                        // by setUsername; it is stored on the returned user.
                        user.setLoginName(username);

                        // The success tip appears before the listener runs, and a null listener
                        // still gets the tip.
                        ResourceUtils.showTip(activity, "R.string.ts_login_suc");
                        if (listener != null) {
                            listener.onLoginSuccess(user);
                        }
                    }
                });

            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("TSDK", "sdk login failed. code:"+code+";msg:"+msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // The failure toast shows the msg from the API callback as it is; code is
                        // only logged.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a non-empty external username replaces whatever is currently in
        // the username field.
        if (!TextUtils.isEmpty(username)) {
            setUsername(username);
        }
    }
}
