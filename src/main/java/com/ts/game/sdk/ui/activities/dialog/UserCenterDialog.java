/*
 * Shows the user center as a drawer dialog around a WebView taken from the UserCenterHelper
 * singleton. initViews picks the drawer side and layout from the orientation and registers a
 * callback on that helper, so actions on the page can close the dialog, log out, open a web page,
 * update the user or start a payment. It then moves the WebView into this dialog's wrapper and
 * loads a URL built from login, app and role data. Payment outcomes come back through payCallback
 * as tips, and a success also calls a JavaScript function in the page. On dismiss the WebView is
 * detached again and closeCallback, if set, is run.
 */
package com.ts.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.utils.AgeUtils;
import com.ts.game.sdk.common.utils.AppUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.SdkFacade;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.service.pay.PayCallback;
import com.ts.game.sdk.service.pay.alipay.AliPayManager;
import com.ts.game.sdk.service.pay.weixin.WeixinPay;
import com.ts.game.sdk.store.AutoLoginStore;
import com.ts.game.sdk.ui.utils.UserCenterHelper;
import com.ts.game.sdk.ui.utils.UserCenterHelper.UserCenterCallback;
import com.ts.game.sdk.ui.widgets.PositionedDialog;
import com.ts.game.sdk.utils.DeviceInfo;

import java.net.URLEncoder;

public class UserCenterDialog extends PositionedDialog {
    private Activity activity;
    /**
     * Set in initViews before loadUserCenterUrl runs, which sends it as the orientation query
     * parameter, so the URL must be built after this is assigned.
     */
    private String orientation;
    /**
     * Comes from UserCenterHelper and is only attached to this dialog between initViews and
     * onDialogDismissed.
     */
    private WebView webView;
    private CloseCallback closeCallback;

    public interface CloseCallback {
        void onClose();
    }

    public UserCenterDialog(Context context) {
        super(context);
        // The cast means the dialog can only be built from an Activity context; any other Context
        // throws ClassCastException here.
        this.activity = (Activity) context;
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public void initViews() {
        String layout;
        // Landscape opens the drawer from the bottom with the landscape layout; portrait opens it
        // from the left with the portrait layout.
        if (GlobalConfig.getInstance().isOrientationLandscape()) {
            this.position = BOTTOM;
            this.orientation = "landscape";
            layout = "R.layout.ts_drawer_landscape_view";
        } else {
            this.position = LEFT;
            this.orientation = "portrait";
            layout = "R.layout.ts_drawer_portrait_view";
        }
        this.setContentView(ResourceUtils.getResourceID(this.getContext(), layout));
        // The callback is stored on a singleton, so events from the page reach whichever dialog
        // last ran initViews.
        UserCenterHelper.getInstance().setCallback(new UserCenterCallback() {
            @Override
            public void onFloatViewSwitched(boolean enabled) {
                // Whatever the enabled flag, this closes the dialog, flags the logged-in user to
                // hide the floating view and removes the floating view.
                UserCenterDialog.this.dismissSafely();
                if (LoginManager.getInstance().getUser() != null) {
                    LoginManager.getInstance().getUser().setHideFloatingView(true);
                }
                LoginManager.getInstance().removeFloatingView();
            }

            @Override
            public void onAutoLoginSwitched(boolean enabled) {
                SdkFacade.getInstance().setStoreEnabled(enabled);
            }

            @Override
            public void onCloseFloatView() {
                UserCenterDialog.this.dismissSafely();
            }

            @Override
            public void onSwitchAccount() {
                // The dialog is closed before logout so it does not stay on screen over the
                // logged-out state.
                UserCenterDialog.this.dismissSafely();
                SdkFacade.getInstance().logout();
            }

            @Override
            public void onShowWebView(final String title, final String url) {
                // An empty title or url only logs a warning and leaves the user center open.
                if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)){
                    Log.w("TSDK", "show1 failed. title or url is empty. title:" + title + ";url:" + url);
                    return;
                }
                UserCenterDialog.this.dismissSafely();
                // WebDialog is created on the UI thread because this callback may arrive from the
                // page on another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebDialog.show(activity, title, url);
                    }
                });
            }

            @Override
            public void onIdCardVerified(String idCard) {
                UUser user = LoginManager.getInstance().getUser();
                if (user != null) {
                    // Clearing the real-name flag and deriving the age from the ID card number
                    // update the in-memory user only.
                    user.setNeedRealName(0);
                    user.setAge(AgeUtils.calculateAge(idCard));
                }
            }

            @Override
            public void onPay(int payType, String orderId, String payData) {
                startPay(payType, orderId, payData);
            }

            @Override
            public void onPasswordChanged() {
                UserCenterDialog.this.dismissSafely();
                SdkFacade.getInstance().logout();
            }
        });
        // If the helper returns null, the dialog shows the layout with an empty wrapper and no URL
        // is loaded.
        this.webView = UserCenterHelper.getInstance().getWebView(getContext());
        if (webView != null) {
            // Android does not allow a view that already has a parent to be added to another one,
            // so the WebView is detached first.
            ResourceUtils.removeSelfFromParent(webView);
            LinearLayout wrapper = (LinearLayout) findViewById(ResourceUtils.getResourceID(getContext(), "R.id.ts_webview_wrapper"));
            wrapper.addView(webView);
            // Runs last, after the WebView is attached and orientation is set, since the URL
            // depends on both.
            loadUserCenterUrl();
        }
    }

    /**
     * Payment results may arrive off the UI thread, so each branch shows its tip via
     * runOnUiThread; only success also tells the page through onPlatformPaySuccess.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            Log.d("TSDK", "pay from user center success");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResourceUtils.showTipStr(activity, "支付成功");
                    // The JavaScript call is queued on the WebView's own message queue after the
                    // tip is shown.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:onPlatformPaySuccess();");
                        }
                    });
                }
            });
        }

        @Override
        public void onFailed(String errorMsg) {
            Log.d("TSDK", "pay from user center failed:" + errorMsg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResourceUtils.showTipStr(activity, "支付失败");
                }
            });
        }

        @Override
        public void onCanceled() {
            Log.d("TSDK", "pay from user center cancel");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResourceUtils.showTipStr(activity, "支付取消");
                }
            });
        }
    };

    /**
     * Weixin and WeixinH5 go to WeixinPay, Alipay and AlipayH5 go to AliPayManager; any other
     * payType starts nothing and payCallback is never called.
     */
    private void startPay(int payType, String orderId, String payData) {
        switch (payType) {
            case Constants.PayType.Weixin:
            case Constants.PayType.WeixinH5:
                WeixinPay.getInstance().pay(activity, payType, true, orderId, payData, payCallback);
                break;
            case Constants.PayType.Alipay:
            case Constants.PayType.AlipayH5:
                AliPayManager.getInstance().pay(activity, payType, true, orderId, payData, payCallback);
                break;
        }
    }

    /**
     * appName, loginName and the server and role names are URL-encoded; the other values are
     * appended as they are. A null user or role data throws inside the try, so the page is simply
     * not loaded.
     */
    private void loadUserCenterUrl() {
        UUser user = LoginManager.getInstance().getUser();

        String appName = AppUtils.getAppName(getContext());
        boolean autoLogin = AutoLoginStore.getInstance().isAutoLogin();
        String enterType = "usercenter";
        String platform = "android";

        try {
            appName = URLEncoder.encode(appName, "UTF-8");
            // Flags are sent as digits, e.g. auto login on and coin support off give autoLogin=1
            // and coinSupport=0.
            String url = GlobalConfig.getInstance().getUserCenterURL() + "?enterType=" + enterType
                    + "&platform=" + platform
                    + "&autoLogin=" + (autoLogin ? "1" : "0")
                    + "&appName=" + appName
                    + "&orientation=" + orientation
                    + "&uid=" + user.getUid()
                    + "&token=" + user.getToken()
                    + "&appID=" + GlobalConfig.getInstance().getAppID()
                    + "&channelID=" + GlobalConfig.getInstance().getSubChannel()
                    + "&channelIdExt=" + GlobalConfig.getInstance().getChannelIdExt()
                    + "&loginName=" + URLEncoder.encode(user.getLoginName(), "UTF-8")
                    + "&deviceID=" + DeviceInfo.getDeviceId(activity)
                    + "&kefuQQ=" + GlobalConfig.getInstance().getKefuQQ()
                    + "&coinSupport=" + (GlobalConfig.getInstance().isCoinSupport() ? "1" : "0")
                    + "&roleID=" + GlobalConfig.getInstance().getURoleData().getRoleID()
                    + "&channelName=" + URLEncoder.encode(GlobalConfig.getInstance().getURoleData().getServerName(), "UTF-8")
                    + "&roleName=" + URLEncoder.encode(GlobalConfig.getInstance().getURoleData().getRoleName(), "UTF-8")
                    + "&serverID=" + GlobalConfig.getInstance().getURoleData().getServerID();

            // the full url carries the login token, so only the base url is logged
            Log.d("TSDK", "user center url:" + GlobalConfig.getInstance().getUserCenterURL());
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogDismissed() {
        // Detaching here frees the WebView so the next dialog's initViews can attach it again.
        ResourceUtils.removeSelfFromParent(webView);
        if (this.closeCallback != null) {
            closeCallback.onClose();
        }
    }

    /**
     * Any exception thrown by dismiss is printed and swallowed, so callers can close the dialog
     * without their own try block.
     */
    public void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
