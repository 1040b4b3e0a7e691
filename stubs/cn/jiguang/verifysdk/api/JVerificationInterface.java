// Stand-in for the Jiguang one-key login SDK (operator number authentication). One-key login is
// available only when this device has a phone number: the Java system property "jiguang.phone",
// or setPhoneNumber from a test (which wins; "" means none). loginAuth shows an auth page (a
// dialog over the caller's activity) with the masked number, the login button, the privacy box and
// the app's custom views; tapping login with the box checked answers 6000 with the token
// "jv-token:" + number, which the TS server stand-in reads the number back from. Back answers
// 6002. Every result is reported later on the main looper, as the real SDK does.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class JVerificationInterface {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String phoneNumber;
    private static boolean initSuccess;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;
    private static Dialog authPage;

    /** For tests: this device's phone number; null goes back to the system property, "" means none. */
    public static void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    /** This device's phone number, or null when it has none. */
    public static String getPhoneNumber() {
        String number = phoneNumber != null ? phoneNumber : System.getProperty("jiguang.phone");
        return TextUtils.isEmpty(number) ? null : number;
    }

    /** The auth page on screen, or null. */
    public static Dialog getAuthPage() {
        return authPage;
    }

    private static String operator(String number) {
        // The operator here comes from the first three digits, and any unlisted prefix counts as
        // CM (13912345678 gives CM); the real SDK learns the operator from the SIM, not from the
        // number.
        String prefix = number.length() >= 3 ? number.substring(0, 3) : number;
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(prefix)) {
            return "CU";
        }
        if ("133 149 153 173 177 180 181 189 191 199".contains(prefix)) {
            return "CT";
        }
        return "CM";
    }

    private static String slogan(String operator) {
        if ("CU".equals(operator)) {
            return "认证服务由中国联通提供";
        }
        return "CT".equals(operator) ? "认证服务由中国电信提供" : "认证服务由中国移动提供";
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /**
     * Does nothing in this stub; the real SDK turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        // Init always answers 8000 here and cannot fail, while the real SDK's init can report an
        // error.
        MAIN.post(() -> {
            initSuccess = true;
            callback.onResult(8000, "init success");
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Whether this device can authenticate its number: it must have one. */
    public static boolean checkVerifyEnable(Context context) {
        // The real SDK decides this from the network environment, such as whether mobile data is
        // available; here only a configured number counts.
        return getPhoneNumber() != null;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        final String number = getPhoneNumber();
        MAIN.post(() -> {
            if (!initSuccess) {
                listener.onResult(7001, "sdk not initialized");
            } else if (number == null) {
                listener.onResult(7001, "no phone number on this device");
            } else {
                listener.onResult(7000, "pre login success");
            }
        });
    }

    /** Nothing is cached: every pre-login and login reads the number afresh. */
    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** The number-verify token of this device's number: 2000 with the token, else 2001. */
    public static void getToken(Context context, int timeout, VerifyListener listener) {
        final String number = getPhoneNumber();
        MAIN.post(() -> {
            if (!initSuccess || number == null) {
                listener.onResult(2001, "fetch token failed", "");
            } else {
                listener.onResult(2000, "jv-token:" + number, operator(number));
            }
        });
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        final String number = getPhoneNumber();
        MAIN.post(() -> {
            if (!initSuccess || number == null || !(context instanceof Activity)) {
                listener.onResult(6001, "fetch loginToken failed", "");
                return;
            }
            closeAuthPage();
            Activity activity = (Activity) context;
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            JVerifyUIConfig config = landscape && landscapeConfig != null ? landscapeConfig : portraitConfig;
            showAuthPage(activity, config != null ? config : new JVerifyUIConfig.Builder().build(),
                    settings != null ? settings : new LoginSettings(), listener, number);
        });
    }

    /** Closes the auth page; the loginAuth listener hears nothing more. 0 when a page was open, else 1. */
    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        final boolean open = authPage != null;
        closeAuthPage();
        MAIN.post(() -> callback.onResult(open ? 0 : 1, open ? "dismiss success" : "no auth page"));
    }

    private static void closeAuthPage() {
        Dialog page = authPage;
        authPage = null;
        if (page != null) {
            page.dismiss();
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static String privacyText(JVerifyUIConfig config) {
        // The privacy names become plain checkbox text; the real page makes each name a link that
        // opens its URL in the link colour.
        StringBuilder text = new StringBuilder(config.privacyTextBegin);
        for (int i = 0; i < config.privacyBeans.size(); i++) {
            PrivacyBean bean = config.privacyBeans.get(i);
            if (i > 0 && bean.getSeparator() != null) {
                text.append(bean.getSeparator());
            }
            text.append(config.privacyWithBookTitleMark ? "《" + bean.getName() + "》" : bean.getName());
        }
        return text.append(config.privacyTextEnd).toString();
    }

    private static void showAuthPage(final Activity activity, final JVerifyUIConfig config, final LoginSettings settings,
                                     final VerifyListener listener, final String number) {
        final String operator = operator(number);
        final AuthPageEventListener events = settings.getAuthPageEventListener();
        final Dialog page = new Dialog(activity);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(0xffffffff);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView numberView = new TextView(activity);
        numberView.setText(mask(number));
        numberView.setTextColor(config.numberColor);
        numberView.setTextSize(config.numberSize);
        numberView.setTypeface(null, config.numberTextBold ? Typeface.BOLD : Typeface.NORMAL);
        column.addView(numberView);
        TextView sloganView = new TextView(activity);
        sloganView.setText(slogan(operator));
        sloganView.setTextColor(config.sloganTextColor);
        sloganView.setTextSize(11);
        column.addView(sloganView);

        final CheckBox privacy = new CheckBox(activity);
        privacy.setText(privacyText(config));
        privacy.setTextColor(config.privacyBaseColor);
        privacy.setTextSize(config.privacyTextSize);
        privacy.setChecked(config.privacyState);
        privacy.setVisibility(config.privacyCheckboxHidden ? View.GONE : View.VISIBLE);
        privacy.setOnCheckedChangeListener((button, checked) -> {
            if (events != null) {
                events.onEvent(checked ? 6 : 7, checked ? "checkbox checked" : "checkbox unchecked");
            }
        });

        Button login = new Button(activity);
        login.setText(config.logBtnText);
        login.setTextSize(config.logBtnTextSize);
        login.setTypeface(null, config.logBtnTextBold ? Typeface.BOLD : Typeface.NORMAL);
        login.setOnClickListener(v -> {
            if (events != null) {
                events.onEvent(8, "login button clicked");
            }
            // A hidden box counts as agreed, as the page then shows no choice.
            if (!config.privacyCheckboxHidden && !privacy.isChecked()) {
                if (config.hintToastEnabled) {
                    (config.hintToast != null ? config.hintToast : Toast.makeText(activity, "请同意服务条款", Toast.LENGTH_SHORT)).show();
                }
                return;
            }
            if (settings.isAutoFinish()) {
                closeAuthPage();
            }
            listener.onResult(6000, "jv-token:" + number, operator);
        });
        column.addView(login, new LinearLayout.LayoutParams(
                config.logBtnWidth > 0 ? dp(activity, config.logBtnWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                config.logBtnHeight > 0 ? dp(activity, config.logBtnHeight) : ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(privacy);
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(column, columnParams);

        // The app's views go over the page, each at its own layout params.
        for (final JVerifyUIConfig.CustomView custom : config.customViews) {
            if (custom.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            }
            root.addView(custom.view);
            if (custom.callback != null || custom.finishFlag) {
                custom.view.setOnClickListener(v -> {
                    if (custom.callback != null) {
                        custom.callback.onClicked(activity, v);
                    }
                    if (custom.finishFlag && authPage == page) {
                        closeAuthPage();
                    }
                });
            }
        }

        page.setContentView(root);
        page.setOnCancelListener(d -> listener.onResult(6002, "用户取消获取loginToken", operator));
        page.setOnDismissListener(d -> {
            if (authPage == page) {
                authPage = null;
            }
            if (events != null) {
                events.onEvent(1, "auth page closed");
            }
        });
        authPage = page;
        page.show();
        if (config.dialogWidth > 0 && config.dialogHeight > 0) {
            page.getWindow().setLayout(dp(activity, config.dialogWidth), dp(activity, config.dialogHeight));
            page.getWindow().setGravity(config.dialogBottom ? Gravity.BOTTOM : Gravity.CENTER);
        }
        if (events != null) {
            events.onEvent(2, "auth page launched");
        }
    }
}
