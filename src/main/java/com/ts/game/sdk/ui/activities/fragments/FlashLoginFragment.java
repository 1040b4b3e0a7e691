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
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.activities.dialog.WebDialog;
import com.ts.game.sdk.ui.base.BaseFragment;

/**
 * One Key Login Fragment.
 * Display a login UI of one key login.
 * {@link #setListener(FlashLoginListener)} for the callback events of UI actions.
 * {@link #setPhoneNumber(String)} for setup the phone number.
 */
public class FlashLoginFragment extends BaseFragment {
    // the login button
    private Button loginButton;
    // the back button
    private ImageView backButton;
    // close button
    private ImageView closeButton;
    // the check box of the user protocol
    private CheckBox protocolCheck;
    // the text view about the user protocol
    private TextView protocolText;
    // the text view of the display for the phone number
    private TextView phoneNumberText;
    // Cached phone number string.
    private String phoneNumber;
    // the text view of the other login types.
    private TextView phoneLoginText;
    private TextView passwordLoginText;
    /**
     * Row that holds the other login links. It is shown only when normal login is enabled in
     * GlobalConfig.
     */
    private LinearLayout otherLoginTypesLayout;
    // the image view of the logo
    private ImageView logoView;
    // the listener of the UI actions
    private FlashLoginListener listener;

    /**
     * Cached visibility flags. Here the back button starts hidden and the close button starts
     * shown. The setters may run before the view exists, and onCreateView applies the last stored
     * value.
     */
    private boolean backHidden = true;
    private boolean closeHidden = false;

    /**
     * Login listener.
     */
    public interface FlashLoginListener {
        // back button in UI clicked.
        public void onBackClicked();
        // closed button in UI clicked
        public void onCloseClicked();

        // the login types switched between phone number login and normal login.
        public void onLoginTypeSwitched(boolean isPhoneLogin);

        // the user hope to use password login in the UI.
        public void onPasswordLoginClicked();
    }

    /**
     * The external listeners for the login actions.
     * @param listener
     */
    public void setListener(FlashLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Set phone number
     * @param phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // The number is cached so that onResume and a view created later can show it. The text
        // view is updated at once only if the view already exists.
        this.phoneNumber = phoneNumber;
        if (phoneNumberText != null) {
            phoneNumberText.setText(phoneNumber);
        }
    }

    /**
     * Hide the back button in UI.
     * @param backHidden
     */
    public void setBackHidden(boolean backHidden) {
        this.backHidden = backHidden;
        if (backButton != null) {
            // GONE rather than INVISIBLE, so a hidden button takes no layout space.
            backButton.setVisibility(backHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hide the close button in UI.
     * @param closeHidden
     */
    public void setCloseHidden(boolean closeHidden) {
        this.closeHidden = closeHidden;
        if (closeButton != null) {
            closeButton.setVisibility(closeHidden ? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ts_flash_login_view"), container, false);

        otherLoginTypesLayout = (LinearLayout) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_other_login_types");

        View viewMargin = ResourceUtils.getViewByParent(viewRoot, "R.id.ts_other_login_types_margin");
        // The links and their spacer are toggled together, so no empty gap remains when the row is
        // hidden.
        if (GlobalConfig.getInstance().isLoginNormalTypeOpen()) {
            otherLoginTypesLayout.setVisibility(View.VISIBLE);
            viewMargin.setVisibility(View.VISIBLE);
        } else {
            otherLoginTypesLayout.setVisibility(View.GONE);
            viewMargin.setVisibility(View.GONE);
        }

        passwordLoginText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_password_login");
        phoneLoginText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_phone_login");

        backButton = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_back");
        closeButton = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_close");
        phoneNumberText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_phone_num");

        logoView = (ImageView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_logo");

        protocolCheck = (CheckBox) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_protocol_check");
        protocolText = (TextView) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_protocol_txt");

        loginButton = (Button) ResourceUtils.getViewByParent(viewRoot, "R.id.ts_login_ok");

        // The logo is loaded only when a URL is configured. A failed load shows plain white, and
        // noFade makes the image appear without the fade-in.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(getContext()).load(GlobalConfig.getInstance().getLogoURL()).error(android.R.color.white).noFade().into(logoView);
        }

        phoneLoginText.setClickable(true);
        phoneLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLoginTypeSwitched(false);
                }
            }
        });
        passwordLoginText.setClickable(true);
        passwordLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPasswordLoginClicked();
                }
            }
        });

        // Applies the flags stored by setBackHidden and setCloseHidden, which may have been called
        // before the view existed.
        backButton.setVisibility(backHidden ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(closeHidden ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });

        // user & privacy title in protocol.
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // The span offsets below are fixed character positions in this string resource. The text
        // must be at least 18 characters long or setSpan throws, and every translation must keep
        // the two link words at exactly these positions.
        sp.append(ResourceUtils.getString(activity, "R.string.ts_protocol_tip"));
        // user protocol
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebDialog.show(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_user"), GlobalConfig.getInstance().getUserProtocolURL());
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // user privacy
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebDialog.show(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_private"), GlobalConfig.getInstance().getPrivacyProtocolURL());
            }
        }, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(sp);

        // The grey ranges are slightly wider than the clickable ones. 6-12 surrounds 7-11, and
        // 13-18 starts one character before 14-18, so a change to one pair of offsets needs the
        // other pair changed too.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 6, 12,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 13, 18,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans receive no taps and the protocol dialogs
        // never open.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(sp);

        phoneLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLoginTypeSwitched(false);
                }
            }
        });

        passwordLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPasswordLoginClicked();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check the check box to make sure we get the auth way.
                if (!protocolCheck.isChecked()) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_toast"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a non-empty cached number is pushed back to the view. Otherwise the text from the
        // layout stays as it is.
        if (!TextUtils.isEmpty(phoneNumber)) {
            setPhoneNumber(phoneNumber);
        }
    }
}
