/*
 * Wraps the Jiguang verification SDK for one-tap login with the device's phone number, kept as one
 * lazily created instance. init turns on debug logging and starts the SDK; on result 8000 it
 * prefetches the number through preLogin, whose result 7000 sets preLoginSuccess. startLoginAuth
 * installs a custom dialog auth page from buildAuthUiConfig and opens it. A 6000 result hands its
 * content as a token to sdkLogin, which exchanges it through UserAuthApi.oneKeyLogin for a UUser.
 * Results and switches to other login modes reach the AuthCallback, so setCallback should be
 * called before startLoginAuth.
 */
package com.ts.game.sdk.support.jiguang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.squareup.picasso.Picasso;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.ui.utils.DialogHelper;
import com.ts.game.sdk.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Anonymous SDK and view listeners below reach the instance's private state through the static
 * accessors that take the helper as an argument.
 */
public class JiguangAuthHelper {
    public static final String TAG = "TSDK_JG";
    /**
     * May be null; every call site checks for null before invoking it, so events are silently
     * dropped when no callback is set.
     */
    private AuthCallback callback;
    /**
     * Written by the init callback: true only when init reports 8000, false for any other code.
     */
    private boolean initSuccess = false;
    /**
     * Written by the preLogin callback and read by getPreLoginResult; stays false until a prefetch
     * returns 7000.
     */
    private boolean preLoginSuccess = false;

    /**
     * Static accessor that lets the click listeners in buildAuthUiConfig read the current callback
     * at click time rather than when the page was built.
     */
    public static AuthCallback getCallback(JiguangAuthHelper jiguangAuthHelper) {
        return jiguangAuthHelper.callback;
    }

    public static void sdkLogin(JiguangAuthHelper jiguangAuthHelper, Activity activity, String token) {
        jiguangAuthHelper.sdkLogin(activity, token);
    }

    /**
     * Returns the value it stored, so a caller can use the assignment inline.
     */
    public static boolean setInitSuccess(JiguangAuthHelper jiguangAuthHelper, boolean init) {
        jiguangAuthHelper.initSuccess = init;
        return init;
    }

    public static boolean setPreLoginSuccess(JiguangAuthHelper jiguangAuthHelper, boolean result) {
        jiguangAuthHelper.preLoginSuccess = result;
        return result;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 20 dp at density
     * 2.75 gives 55.5, which becomes 55 px. If reading the density throws, the dp value is used
     * unchanged as pixels.
     */
    private int dpToPx(Context context, float dpValue) {
        int dp;
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            dp = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            dp = (int) dpValue;
        }
        return dp;
    }

    private int pxToDp(Context context, int pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a dialog-style auth page of 300 by 250 with the SDK's own logo hidden. It adds three
     * custom views: a logo row at the top, a close button at the top right, and a bottom row
     * linking to phone or account login. Each call creates new views and a new Toast.
     */
    private JVerifyUIConfig buildAuthUiConfig(Activity activity) {
        //自定义授权登录界面 UI 样式
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setDialogTheme(300, 250, 0, 0, false);
        builder.setNeedStartAnim(false);
        builder.setNeedCloseAnim(true);

        //设置 logo 属性
        builder.setLogoWidth(130); // dp
        builder.setLogoHeight(45); // dp
        builder.setLogoOffsetX(85);
        builder.setLogoOffsetY(25);
        builder.setLogoImgPath("ts_logo");
        // The SDK logo stays hidden; the logo is shown instead by the custom appIconLayout added
        // further down.
        builder.setLogoHidden(true);

        //设置号码栏属性
        builder.setNumFieldOffsetY(80).setNumberColor(Color.BLACK);

        //设置 slogan 属性
        builder.setSloganOffsetY(110);
        builder.setSloganTextColor(0xffd0d0d9);

        //设置登录按钮属性
        builder.setLogBtnOffsetY(130);
        builder.setNumberColor(0xff0197e9);
        builder.setNumberSize(20);
        builder.setNumberTextBold(false);
        builder.setLogBtnImgPath("selector_btn_normal");
        // The privacy checkbox starts unchecked, so the user must tick it before the login button
        // goes ahead.
        builder.setPrivacyState(false);
        builder.setLogBtnText("使用本机号码登录");
        builder.setLogBtnTextBold(false);
        builder.setLogBtnHeight(35);
        builder.setLogBtnWidth(230);
        builder.setLogBtnTextSize(18);

        //设置服务条款
        builder.setAppPrivacyColor(0xffbbbcc5, 0xff0197e9);
        builder.setPrivacyText("我已阅读并同意 ", "");
        builder.setPrivacyTopOffsetY(178);
        builder.setPrivacyTextSize(12);
        builder.setPrivacyWithBookTitleMark(true);

        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyCheckboxSize(15);
        builder.setUncheckedImgPath("ts_checkbox_blue");
        builder.setCheckedImgPath("ts_checkbox_on_blue");

        builder.setPrivacyOffsetX(30);

        builder.setPrivacyCheckboxInCenter(true);
        Toast toastTip = Toast.makeText(activity, "请先同意隐私服务条款", Toast.LENGTH_SHORT);
        // The toast built above is handed to the SDK as its hint, so it is shown through the SDK
        // rather than directly by this class.
        builder.enableHintToast(true, toastTip);

        //设置 privacy web 的导航栏

        builder.setPrivacyNavColor(0xff0197e9);
        builder.setPrivacyStatusBarHidden(true);
        // The single agreement entry takes its title and URL from GlobalConfig; the third argument
        // is the joining word placed before the entry name.
        PrivacyBean privacyBean = new PrivacyBean("隐私协议", GlobalConfig.getInstance().getPrivacyProtocolURL(), "和");
        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        privacyBeanList.add(privacyBean);
        builder.setPrivacyNameAndUrlBeanList(privacyBeanList);//设置多协议名称与跳转链接

        LinearLayout appIconLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the logo row horizontally with a 20 dp top margin inside the auth page's
        // relative layout.
        iconParams.setMargins(0, dpToPx(activity, 20), 0, 0);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconParams.setLayoutDirection(LinearLayout.HORIZONTAL);
        appIconLayout.setLayoutParams(iconParams);

        ImageView appIconImage = new ImageView(activity);
        // The bundled ts_logo drawable is shown first and stays in place unless a remote logo is
        // configured.
        appIconImage.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ts_logo"));

        // An empty logo URL keeps the bundled drawable; a non-empty one is loaded by Picasso, with
        // plain white shown while loading and on error. The URL must not be null, since equals is
        // called on it.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(activity)
                    .load(GlobalConfig.getInstance().getLogoURL())
                    .placeholder(android.R.color.white)
                    .error(android.R.color.white)
                    .noFade()
                    .into(appIconImage);
        }

        // The logo image is fixed at 140 by 47 dp, converted to pixels for this activity's
        // density.
        LinearLayout.LayoutParams logo_lp = new LinearLayout.LayoutParams(
                dpToPx(activity, 140), dpToPx(activity, 47));
        logo_lp.setMargins(0,0,0,0);
        appIconLayout.addView(appIconImage, logo_lp);
        builder.addCustomView(appIconLayout, false, null);

        //关闭按钮
        ImageView close = new ImageView(activity);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.setMargins(0, dpToPx(activity, 10), dpToPx(activity, 10), 0);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        close.setLayoutParams(cancelParams);
        close.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ts_common_close"));
        // Closing both dismisses the SDK auth page and finishes the hosting activity; no
        // AuthCallback method is called on this path.
        builder.addCustomView(close, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                dismissAuthPage();
                activity.finish();
            }
        });

        LinearLayout linear_bottom = new LinearLayout(activity);
        RelativeLayout.LayoutParams linear_b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linear_b.setMargins(0, 0, 0, dpToPx(activity, 15));
        linear_b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        linear_b.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linear_b.setLayoutDirection(LinearLayout.HORIZONTAL);
        linear_bottom.setLayoutParams(linear_b);

        TextView phoneLoginTextView = new TextView(activity);
        phoneLoginTextView.setText("手机登录");
        phoneLoginTextView.setTextSize(13);
        phoneLoginTextView.setTextColor(0xff999999);
        // Notifies the callback first, then dismisses the auth page, so the receiver can start the
        // phone login screen while the page closes.
        phoneLoginTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != getCallback(JiguangAuthHelper.this)) {
                    getCallback(JiguangAuthHelper.this).onPhoneLogin();
                }
                dismissAuthPage();
            }
        });

        TextView splitTextView = new TextView(activity);
        splitTextView.setText(" / ");
        splitTextView.setTextSize(13);
        splitTextView.setTextColor(0xff999999);

        TextView accountLoginTextView = new TextView(activity);
        accountLoginTextView.setText("账号登录");
        accountLoginTextView.setTextSize(13);
        accountLoginTextView.setTextColor(0xff999999);
        // Same order as the phone link: the callback's onAccountLogin runs before the auth page is
        // dismissed.
        accountLoginTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != getCallback(JiguangAuthHelper.this)) {
                    getCallback(JiguangAuthHelper.this).onAccountLogin();
                }
                dismissAuthPage();
            }
        });

        linear_bottom.addView(phoneLoginTextView);
        linear_bottom.addView(splitTextView);
        linear_bottom.addView(accountLoginTextView);
        // The bottom row, holding "phone login / account login", sits 15 dp above the bottom edge
        // and is centred horizontally.
        builder.addCustomView(linear_bottom, false, null);

        return builder.build();
    }

    /**
     * Shows a loading dialog, then sends the token and device id to the backend's one-key login.
     * Both result paths switch to the activity's UI thread before dismissing the dialog and
     * calling back. That keeps all dialog and callback work on the UI thread, whatever thread the
     * ApiCallback runs on.
     */
    private void sdkLogin(final Activity activity, String token) {
        DialogHelper.showDialog(activity);

        UserAuthApi.oneKeyLogin(token, DeviceInfo.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                Log.d("TSDK", "sdk login success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissDialog();
                        // A success tip is shown before the callback receives the user.
                        ResourceUtils.showTip(activity, "R.string.ts_login_suc");
                        if (null != callback) {
                            callback.onLoginSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("TSDK", "sdk login failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissDialog();
                        if (null != callback) {
                            // Backend failures use type 2, as every login failure in this class
                            // does; they carry the server's code and message unchanged.
                            callback.onLoginFailed(2, code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static JiguangAuthHelper instance;

    public static JiguangAuthHelper getInstance() {
        if (instance == null) {
            instance = new JiguangAuthHelper();
        }
        return instance;
    }

    /**
     * Implemented by the host to receive login outcomes and requests to switch login mode.
     * onLoginFailed's type is always 2 when called from this class.
     */
    public interface AuthCallback {
        void onLoginSuccess(UUser user); // 登录成功

        void onLoginFailed(int type, int code, String msg); // 登录失败

        void onPhoneLogin(); // 切换到手机登录

        void onAccountLogin(); // 切换到账号登录
    }

    private boolean isSdkClassPresent() {
        try {
            Class.forName("cn.jiguang.verifysdk.api.JVerificationInterface");
        } catch (ClassNotFoundException e) {
            Log.d(TAG,"jiguang UnSupport");
            return false;
        }
        return true;
    }

    /**
     * 当预登录结果使用完之后，或者预登录失败，可手动清空预登录缓存
     */
    public void clearPreLoginCache(){
        JVerificationInterface.clearPreLoginCache();
    }

    /**
     * 初始化极光一键登录
     */
    public void init(final Context context, boolean isDebug) {
        // 设置调试模式
        setDebugMode(isDebug);
        // 初始化
        JVerificationInterface.init(context, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d(TAG, "jiguang init code = " + code + " msg = " + result);
                // Only a successful init starts the number prefetch; any other code leaves
                // preLoginSuccess untouched.
                if (code == 8000) {
                    setInitSuccess(JiguangAuthHelper.this,true);
                    //SDK初始化返回成功后，预取号并且保存预取号结果
                    preLogin(context);
                } else {
                    setInitSuccess(JiguangAuthHelper.this,false);
                }
            }
        });
    }

    /**
     * 取消授权页面
     */
    public void dismissAuthPage() {
        // The dismissal result is only logged; callers never learn whether the page was actually
        // open.
        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                Log.i(TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + content);
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null silences all later notifications.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置log debug模式
     *
     * @param debug true 表示打开debug模式。
     */
    public void setDebugMode(boolean debug) {
        JVerificationInterface.setDebugMode(debug);
    }

    public boolean isVerifyEnabled(Context context) {
        // checkVerifyEnable is called twice, once for the log line and once for the return value.
        Log.d(TAG, "手机网络环境是否支持认证 = " + JVerificationInterface.checkVerifyEnable(context));
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * 执行一键登录流程
     */
    public void startLoginAuth(final Activity activity) {
        // Two separate configs are built, so the two slots never share the same view objects. Each
        // build creates its own custom views and listeners.
        JVerificationInterface.setCustomUIWithConfig(buildAuthUiConfig(activity), buildAuthUiConfig(activity));
        LoginSettings settings = new LoginSettings();
        // With autoFinish the SDK closes the auth page itself after login; the timeout is 15
        // seconds, given in milliseconds.
        settings.setAutoFinish(true);
        settings.setTimeout(15 * 1000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String s) {
                //授权页事件回调
            }
        });
        JVerificationInterface.loginAuth(activity, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // For 6000 the content string is used as the login token and exchanged with the
                // backend. Every other code reports failure through onLoginFailed with type 2 and
                // the SDK's code and content, then dismisses the page; the 6001 and 6002 branches
                // differ from the general case only in log order.
                if (code == 6000) {
                    Log.d(TAG, "code=" + code + " ,operator=" + operator);
                    sdkLogin(activity, content);
                } else if (code == 6001) {
                    Log.d(TAG, "code=" + code + ", message=" + content);
                    if (null != callback) {
                        callback.onLoginFailed(2, code, content);
                    }
                    dismissAuthPage();
                } else if (code == 6002) {
                    Log.d(TAG, "code=" + code + ", message=" + content);
                    if (null != callback) {
                        callback.onLoginFailed(2, code, content);
                    }
                    dismissAuthPage();
                } else {
                    if (null != callback) {
                        callback.onLoginFailed(2, code, content);
                    }
                    dismissAuthPage();
                    Log.d(TAG, "code=" + code + ", message=" + content);
                }
            }
        });
    }

    /**
     * 获取loginToken
     */
    public void requestToken(Context context){

            JVerificationInterface.getToken(context, 5000, new VerifyListener() {
                @Override
                public void onResult(int code, String content, String operator) {

                }
            });

    }

    /**
     * 设置极光 SDK 的采集授权
     */
    public void setCollectionAuth(Context context,boolean isOpenAuth){
        // Passes the caller's flag straight to JCollectionAuth for this context.
        JCollectionAuth.setAuth(context,isOpenAuth);
    }

    /**
     * 预取号
     */
    public void preLogin(Context context){
        // When the network environment does not support verification, no prefetch is made and
        // preLoginSuccess keeps its previous value.
        if (!isVerifyEnabled(context)) {
            return;
        }
        JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content) {
                Log.d(TAG,"[" + code + "]message=" + content);
                // Each prefetch result overwrites the flag, so a later failure clears an earlier
                // success.
                if (code == 7000){
                    //预取号成功
                    setPreLoginSuccess(JiguangAuthHelper.this,true);
                } else {
                    //预取号失败
                    setPreLoginSuccess(JiguangAuthHelper.this,false);
                }
            }
        });
    }

    /**
     * 获取预取号结果
     * @return true表示预取号成功。
     */
    public boolean getPreLoginResult(){
        // Reports the cached result of the last prefetch and does not query the SDK.
        Log.d(TAG, "预取号结果：" + preLoginSuccess);
        return preLoginSuccess;
    }

    /**
     * 返回 SDK 初始化状态
     * @return true表示初始化成功
     */
    public boolean isInitSuccess(){
        // Asks the SDK directly instead of reading the initSuccess field; the SDK is queried
        // twice, once for logging and once for the return value.
        Log.d(TAG, "jiguang init result = " + JVerificationInterface.isInitSuccess());
        return JVerificationInterface.isInitSuccess();
    }
}
