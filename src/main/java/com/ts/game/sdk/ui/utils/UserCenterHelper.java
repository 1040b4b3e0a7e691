/*
 * Shares one WebView that shows the user-center web page and passes its JavaScript calls back to
 * the game. The first getWebView call creates and configures the view and loads a URL carrying
 * login, app and role parameters; later calls return the same view. Page scripts call the
 * UserCenterJsBridge methods under the name platform, and each forwards to the single
 * UserCenterCallback set through setCallback. The WebViewClient sends payment-app links to
 * external apps, sends pages of other hosts to the browser and keeps user-center pages in the
 * view.
 */
package com.ts.game.sdk.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.utils.AppUtils;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.common.web.JsAlertListener;
import com.ts.game.sdk.common.web.SimpleWebChromeClient;
import com.ts.game.sdk.common.web.WebDownloadListener;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.store.AutoLoginStore;
import com.ts.game.sdk.ui.widgets.CircleWebView;
import com.ts.game.sdk.utils.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserCenterHelper {
    private static UserCenterHelper instance;
    /**
     * Only one callback is held at a time. setCallback replaces it, and bridge calls made while it
     * is null are dropped.
     */
    private UserCenterCallback callback;
    private CircleWebView webView;

    public interface UserCenterCallback {
        void onAutoLoginSwitched(boolean enabled);

        void onCloseFloatView();

        void onFloatViewSwitched(boolean enabled);

        void onIdCardVerified(String idCard);

        void onPasswordChanged();

        void onPay(int payType, String orderId, String payData);

        void onShowWebView(String title, String url);

        void onSwitchAccount();
    }

    /**
     * Methods marked JavascriptInterface can be called from page script. WebView runs them on its
     * own background thread, so callback implementations run off the UI thread.
     */
    public class UserCenterJsBridge {
        public UserCenterJsBridge() {
        }

        @JavascriptInterface
        public void switchFloatView(String flag) {
            Log.d("TSDK", "switchFloatView from user center ." + flag);
            try {
                boolean enabled = true;
                // Only the number 1 enables; any other integer, such as 0, disables. A value that
                // is not an integer throws NumberFormatException, which is caught below, so the
                // callback is not called.
                if (Integer.valueOf(flag).intValue() != 1) {
                    enabled = false;
                }
                if (UserCenterHelper.this.callback != null) {
                    UserCenterHelper.this.callback.onFloatViewSwitched(enabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchAccount() {
            Log.d("TSDK", "switchAccount from user center .");
            if (UserCenterHelper.this.callback != null) {
                UserCenterHelper.this.callback.onSwitchAccount();
            }
        }

        @JavascriptInterface
        public void onPasswordChanged() {
            Log.d("TSDK", "onPasswordChanged from user center .");
            if (UserCenterHelper.this.callback != null) {
                UserCenterHelper.this.callback.onPasswordChanged();
            }
        }

        @JavascriptInterface
        public void switchAutoLogin(String flag) {
            Log.d("TSDK", "switchAutoLogin from user center ." + flag);
            try {
                boolean enabled = true;
                // Same parsing as switchFloatView: 1 turns auto-login on and any other integer
                // turns it off. A value that is not a number makes no callback.
                if (Integer.valueOf(flag).intValue() != 1) {
                    enabled = false;
                }
                if (UserCenterHelper.this.callback != null) {
                    UserCenterHelper.this.callback.onAutoLoginSwitched(enabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void closeFloatView() {
            Log.d("TSDK", "closeFloatView from user center .");
            if (UserCenterHelper.this.callback != null) {
                UserCenterHelper.this.callback.onCloseFloatView();
            }
        }

        @JavascriptInterface
        public void showWebView(String params) {
            Log.d("TSDK", "showWebView from user center called." + params);
            try {
                // params must be a JSON object. A missing title or url becomes an empty string,
                // and text that is not JSON is caught without calling back.
                JSONObject json = new JSONObject(params);
                String title = json.optString("title", "");
                String url = json.optString("url", "");
                if (UserCenterHelper.this.callback != null) {
                    UserCenterHelper.this.callback.onShowWebView(title, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void pay(String params) {
            Log.d("TSDK", "pay from user center called." + params);
            try {
                JSONObject json = new JSONObject(params);
                // payType falls back to 3 when absent. The order key is read as orderID, and any
                // missing string becomes empty.
                int payType = json.optInt("payType", 3);
                String orderId = json.optString("orderID", "");
                String payData = json.optString("payData", "");
                if (UserCenterHelper.this.callback != null) {
                    UserCenterHelper.this.callback.onPay(payType, orderId, payData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onIDCardVerifySuccess(String idCard) {
            Log.d("TSDK", "onIDCardVerifySuccess from user center .");
            if (UserCenterHelper.this.callback != null) {
                UserCenterHelper.this.callback.onIdCardVerified(idCard);
            }
        }
    }

    public static UserCenterHelper getInstance() {
        // One shared instance is built on the first call and reused afterwards.
        if (instance == null) {
            instance = new UserCenterHelper();
        }
        return instance;
    }

    public void setCallback(UserCenterCallback userCenterCallback) {
        this.callback = userCenterCallback;
    }

    public WebView getWebView(Context context) {
        // Only the first call uses context to build and load the view. Later calls return the
        // existing view, whatever context they pass.
        if (webView == null) {
            setupWebView(context);
        }
        return webView;
    }

    public void createWebView(Context context) {
        try {
            // The view fills its parent through LinearLayout parameters and is then configured and
            // loaded. A failure is logged and swallowed.
            webView = new CircleWebView(context);
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setupWebView(context);
        } catch (Exception e) {
            Log.e("TSDK", "instanceWebView failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    private void setupWebView(final Context context) {
        // When no view exists yet, createWebView builds one and runs this setup on it before
        // control returns here.
        if (webView == null) {
            createWebView(context);
        }
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge and for page scripts. DOM storage and the app
        // cache, kept in the app's private cache directory, let pages store data locally.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        // A transparent background lets the host layout show through before the page draws.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Registers the bridge as window.platform in page script.
        webView.addJavascriptInterface(new UserCenterJsBridge(), "platform");
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only host-lookup, connection and timeout errors swap in the bundled
                // network-error page from the assets. Other errors leave the page as WebView shows
                // it.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    webView.loadUrl("file:///android_asset/netWork_error.html");
                }
            }

            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL certificate error cancels the load.
                sslErrorHandler.cancel();
            }

            // Returning true means the WebView does not load the URL itself; returning false lets
            // it go on.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // Payment-app schemes go to the system as ACTION_VIEW intents. If no app takes
                    // the intent, the weixin branch shows a toast and the alipay branch shows an
                    // install dialog. Both branches return true, so the view never tries to load
                    // these schemes itself.
                    if (url.startsWith("weixin://wap/pay?") || url.contains("work.weixin.qq.com") || url.startsWith("weixin://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e("TSDK", "shouldOverrideUrlLoading weixin exception : " + e.toString());
                            Toast.makeText(context, "未检测到微信客户端，请安装后重试。", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } catch (Exception e) {
                            UserCenterHelper.this.showAlipayInstallDialog(context);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any other exception, such as a null url failing startsWith, returns false
                    // and leaves the load to the WebView.
                    return false;
                }
                // Any remaining URL that does not start with http is dropped without loading.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                // The bridge is for the user center's own pages: a page of another host opens in
                // the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(GlobalConfig.getInstance().getUserCenterURL()).getHost())) {
                    // Hosts are compared exactly, so a subdomain of the user-center host also
                    // opens outside. TextUtils.equals counts two null hosts as equal.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                webView.loadUrl(url);
                return false;
            }
        });
        webView.setWebChromeClient(new SimpleWebChromeClient(new JsAlertListener() {
            // Script alerts become a tip and are confirmed at once, so the page script carries on
            // without a native dialog.
            public void showAlert(String message, JsResult jsResult) {
                ResourceUtils.showTipStr(context, message);
                jsResult.confirm();
            }
        }));
        webView.setDownloadListener(new WebDownloadListener(context));
        String orientation = "portrait";
        // The orientation parameter follows the configured orientation, not the current screen
        // rotation.
        if (GlobalConfig.getInstance().isOrientationLandscape()) {
            orientation = "landscape";
        }
        UUser user = LoginManager.getInstance().getUser();
        String autoLogin = "1";
        // Without a logged-in user, only platform and orientation are sent and setup ends here.
        if (user == null) {
            Log.d("TSDK", "user center url, user is null");
            webView.loadUrl(GlobalConfig.getInstance().getUserCenterURL() + "?platform=android&orientation=" + orientation);
            return;
        }
        String appName = AppUtils.getAppName(context);
        boolean isAutoLogin = AutoLoginStore.getInstance().isAutoLogin();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(GlobalConfig.getInstance().getUserCenterURL());
            sb.append("?enterType=usercenter&platform=android&autoLogin=");
            // autoLogin is 1 when the stored auto-login setting is on and 0 when it is off.
            if (!isAutoLogin) {
                autoLogin = "0";
            }
            sb.append(autoLogin);
            sb.append("&appName=");
            // Free-text values (appName, loginName, server name and role name) are URL-encoded as
            // UTF-8, so spaces, ampersands or non-ASCII characters cannot break the query. Ids and
            // other config values are appended as they are.
            sb.append(URLEncoder.encode(appName, "UTF-8"));
            sb.append("&orientation=");
            sb.append(orientation);
            sb.append("&uid=");
            sb.append(user.getUid());
            sb.append("&token=");
            sb.append(user.getToken());
            sb.append("&appID=");
            sb.append(GlobalConfig.getInstance().getAppID());
            sb.append("&channelID=");
            sb.append(GlobalConfig.getInstance().getSubChannel());
            sb.append("&channelIdExt=");
            sb.append(GlobalConfig.getInstance().getChannelIdExt());
            sb.append("&loginName=");
            sb.append(URLEncoder.encode(user.getLoginName(), "UTF-8"));
            sb.append("&deviceID=");
            sb.append(DeviceInfo.getDeviceId(context));
            sb.append("&kefuQQ=");
            sb.append(GlobalConfig.getInstance().getKefuQQ());
            sb.append("&coinSupport=");
            sb.append(GlobalConfig.getInstance().isCoinSupport() ? 1 : 0);
            sb.append("&roleID=");
            // getURoleData must return role data here. If it is null, or any value passed to
            // URLEncoder.encode is null, the exception is caught below and no URL is loaded at
            // all.
            sb.append(GlobalConfig.getInstance().getURoleData().getRoleID());
            sb.append("&channelName=");
            sb.append(URLEncoder.encode(GlobalConfig.getInstance().getURoleData().getServerName(), "UTF-8"));
            sb.append("&roleName=");
            sb.append(URLEncoder.encode(GlobalConfig.getInstance().getURoleData().getRoleName(), "UTF-8"));
            sb.append("&serverID=");
            sb.append(GlobalConfig.getInstance().getURoleData().getServerID());
            String url = sb.toString();
            // The full URL carries the login token, so only its base is logged.
            Log.d("TSDK", "user center url:" + GlobalConfig.getInstance().getUserCenterURL());
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TSDK", "user center url e:" + e.toString());
        }
    }

    private void loadUserCenterUrl(Context context) {
        // Needs a logged-in user; without one it logs an error and loads nothing. Its URL carries
        // fewer parameters than the one setupWebView builds, with channelID fixed at 0.
        UUser user = LoginManager.getInstance().getUser();
        if (user == null) {
            Log.e("TSDK", "UserCenterHelper should be called after user login.");
            return;
        }
        webView.loadUrl(GlobalConfig.getInstance().getUserCenterURL() + "?platform=android&orientation=" + (GlobalConfig.getInstance().isOrientationLandscape() ? "landscape" : "portrait") + "&uid=" + user.getUid() + "&token=" + user.getToken() + "&appID=" + GlobalConfig.getInstance().getAppID() + "&channelID=0&loginName=" + user.getLoginName() + "&deviceID=" + DeviceInfo.getDeviceId(context));
    }

    private void showAlipayInstallDialog(final Context context) {
        // AlertDialog needs a context that can show windows, such as an Activity. The positive
        // button opens the download page through an ACTION_VIEW intent, and the negative one only
        // closes the dialog.
        new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
            }
        }).setNegativeButton("取消", null).show();
    }
}
