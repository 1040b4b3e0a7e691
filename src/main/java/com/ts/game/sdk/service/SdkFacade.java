/*
 * Serves as the game's entry point for setup, login, payment, role reporting, ads and exit, and
 * forwards Activity lifecycle calls to ActivityLifeCycleManager and, for some, to LoginManager.
 * Setup has to run in order. init fetches the legal URLs and asks for privacy consent, which sets
 * protocolAgreed. initSdk then reaches doInit, which reports device details and, after the server
 * answers, shows a second consent dialog before loading plugins and notifying the game. An int
 * state field moves from uninitialized through initing and initialized to logging and logged in,
 * and login, logout and the init callbacks all read and write it. A login asked for before setup
 * ends is remembered in loginPending and replayed once the second dialog is agreed.
 */
package com.ts.game.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.DeviceApi;
import com.ts.game.sdk.api.impl.ProtocolApi;
import com.ts.game.sdk.api.impl.RoleApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.activity.ActivityLifeCycleManager;
import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.permission.PermissionManager;
import com.ts.game.sdk.common.utils.AppUtils;
import com.ts.game.sdk.common.utils.DeviceSeedProvider;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.config.SdkConfig;
import com.ts.game.sdk.data.LegalUrls;
import com.ts.game.sdk.data.OrderInfo;
import com.ts.game.sdk.data.UInitParams;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.PluginLoader;
import com.ts.game.sdk.plugin.advertisement.AdvertisementManager;
import com.ts.game.sdk.plugin.advertisement.ILoadAdListener;
import com.ts.game.sdk.plugin.advertisement.IShowAdListenter;
import com.ts.game.sdk.plugin.analytics.AnalyticsManager;
import com.ts.game.sdk.service.login.ILoginListener;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.service.notice.NoticeManager;
import com.ts.game.sdk.service.pay.IPayListener;
import com.ts.game.sdk.service.pay.PayManager;
import com.ts.game.sdk.store.AutoLoginStore;
import com.ts.game.sdk.support.jiguang.JiguangAuthHelper;
import com.ts.game.sdk.support.oaid.OaidCallback;
import com.ts.game.sdk.support.oaid.OaidManager;
import com.ts.game.sdk.ui.activities.dialog.ConfirmDialog;
import com.ts.game.sdk.ui.activities.dialog.ProtocolDialog;
import com.ts.game.sdk.ui.activities.dialog.UpdateDialog;
import com.ts.game.sdk.ui.utils.UserCenterHelper;
import com.ts.game.sdk.utils.DeviceInfo;

import java.util.Locale;

/**
 * SDK的外观类
 */
public class SdkFacade {
    /**
     * Lazily created single instance shared by every caller; getInstance has no locking.
     */
    private static SdkFacade instance;
    private final int versionCode = 20211215;
    /**
     * The state values are ordered on purpose: doInit treats any value of stateIniting or above as
     * already started, so new states must keep this numeric order.
     */
    private final int stateUninitialized = 0;
    private final int stateIniting = 1;
    private final int stateInitialized = 2;
    private final int stateLogging = 3;
    private final int stateLoggedIn = 4;
    /**
     * Starts at 0, which is stateUninitialized, because an int field defaults to zero.
     */
    private int state;
    /**
     * Set only by the consent dialog shown from init; doInit refuses to run until it is true.
     */
    private boolean protocolAgreed = false;
    /**
     * Set when login is called before init has finished; the second consent dialog's onAgree
     * clears it and replays login with the saved activity and listener.
     */
    private boolean loginPending = false;
    /**
     * Time of the last login that was actually started, used to drop repeat taps within 2000 ms.
     */
    private long lastLoginTime;

    /**
     * Activity and listeners saved so that a deferred login or an automatic init can reuse them
     * later.
     */
    private Activity currentActivity;
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ILogoutListener logoutListener;
    private UInitParams initParams;
    /**
     * Built in doInit and reused by fetchOaidAndUpdateDevice, which adds the OAID to the same
     * object and sends it again.
     */
    private OrderInfo deviceInfo;

    private SdkFacade() {
    }

    /**
     * 单例获取自己
     */
    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    /**
     * 检测是否需要版本更新
     */
    private void checkAppVersion(final Activity activity) {
        Log.d("TSDK", "begin to check apk version update...");
        // No version info in the server config means neither the update dialog nor the after-init
        // notice is shown.
        if (GlobalConfig.getInstance().getVersion() == null) {
            Log.w("TSDK", "apk version check ignored. version is null.");
            return;
        }

        //当前线上版本号
        long version = GlobalConfig.getInstance().getVersion().getVersionCode();

        //本地安装的版本号
        long localVersion = AppUtils.getVersionCode(activity, activity.getPackageName());

        // Only a strictly lower local code triggers the update dialog. For example, local 5
        // against online 6 shows it, and equal codes show the notice instead.
        if (localVersion < version) {
            //需要显示更新界面
            UpdateDialog.show(activity, GlobalConfig.getInstance().getVersion());
        } else {
            //显示公告
            NoticeManager.getInstance().showNotice(activity, Constants.NoticePosType.AFTER_INIT, null);
        }
    }

    /**
     * 初始化sdk
     */
    private void startInit(final Activity activity, final IInitListener listener) {
        // Goes straight to doInit, so the protocol check and the repeat-init guard there also
        // apply here.
        doInit(activity, listener);
    }

    /**
     * 加载logo图片
     */
    private void loadLogo(final Context context) {
        // An empty URL skips the download. fetch only warms Picasso's cache and loads into no
        // view, so both callbacks just log.
        if (!GlobalConfig.getInstance().getLogoURL().equals("")) {
            Picasso.with(context).load(GlobalConfig.getInstance().getLogoURL()).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("TSDK", "fetch logo success...");
                }

                @Override
                public void onError() {
                    Log.d("TSDK", "fetch logo error...");
                }
            });
        }
    }

    /**
     * 退出确认
     */
    private void showExitConfirmDialog(final Activity activity) {
        String title = ResourceUtils.getString(activity, "R.string.ts_confirm_title");
        String tip = ResourceUtils.getString(activity, "R.string.ts_exit_confirm_tip");
        ConfirmDialog dialog = new ConfirmDialog(activity, title, tip);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                //取消极光授权
                JiguangAuthHelper.getInstance().setCollectionAuth(activity, false);
                // Ends the process right after consent collection is turned off, so nothing queued
                // after this dialog runs.
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showDefault();
    }

    private void fetchOaidAndUpdateDevice(Activity activity) {
        // Does nothing until doInit has built deviceInfo.
        if (null == deviceInfo) {
            return;
        }
        try {
            OaidManager.fetchOaid(activity, new OaidCallback() {
                @Override
                public void onSuccess(String oaid) {
                    // The OAID is stored in the nickname field, which doInit first set to an empty
                    // string, and the device record is then sent again.
                    deviceInfo.setNickname(oaid);
                    DeviceApi.updateDevice(deviceInfo, new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.d("TSDK", "update device info success. oaid:" + oaid + ";device id:" + deviceInfo.getUserName());
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.w("TSDK", "update device info failed. code:" + code + ";msg:" + msg);
                        }
                    });
                }

                @Override
                public void onFailed() {
                    Log.w("TSDK", "oaid fetch failed.");
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while starting the fetch land here; failures reported later
            // go to the callbacks, which just log.
            Log.e("TSDK", "updateDevice failed with exception:" + ex.getMessage(), ex);
            ex.printStackTrace();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifeCycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ActivityLifeCycleManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void onAttachBaseContext(Activity activity, Context context) {
        ActivityLifeCycleManager.getInstance().attachBaseContext(activity, context);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ActivityLifeCycleManager.getInstance().onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ActivityLifeCycleManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onBackPressed(Activity activity) {
        ActivityLifeCycleManager.getInstance().onBackPressed(activity);
    }

    public void onCreate(Activity activity) {
        ActivityLifeCycleManager.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityLifeCycleManager.getInstance().onDestroy(activity);
    }

    public void onPause(Activity activity) {
        // The floating view is hidden before the lifecycle manager sees the pause.
        LoginManager.getInstance().hideFloatingView(activity);
        ActivityLifeCycleManager.getInstance().onPause(activity);

    }

    public void onRestart(Activity activity) {
        ActivityLifeCycleManager.getInstance().onRestart(activity);
    }


    public void onResume(Activity activity) {
        // On resume, start and stop, LoginManager is told first and ActivityLifeCycleManager
        // second.
        LoginManager.getInstance().onActivityResumed(activity);
        ActivityLifeCycleManager.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        LoginManager.getInstance().onActivityStarted(activity);
        ActivityLifeCycleManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        LoginManager.getInstance().onActivityStopped(activity);
        ActivityLifeCycleManager.getInstance().onStop(activity);
    }

    public void init(final Activity activity, UInitParams params, final IPrivacyListener listener) {
        // A missing params object or an empty app id or key throws at once, before any state or
        // config is touched.
        if (params == null || TextUtils.isEmpty(params.getAppID()) || TextUtils.isEmpty(params.getAppKey())) {
            throw new RuntimeException("AppId and AppKey params not valid.");
        }

        // The orientation is read from the activity at call time and written into params, so
        // rotating later does not change it.
        boolean landscape = DeviceInfo.isLandscape(activity);
        params.setOrientation(landscape ? UInitParams.ORIENTATION_LANDSCAPE : UInitParams.ORIENTATION_PORTRAIT);

        this.initParams = params;
        GlobalConfig.getInstance().setInitParams(params);

        // The privacy dialog appears only after the URLs arrive; if the fetch fails, the game gets
        // onFailed and protocolAgreed stays false.
        ProtocolApi.fetchProtocolUrl(new ApiCallback<LegalUrls>() {
            @Override
            public void onSuccess(LegalUrls data) {
                GlobalConfig.getInstance().setProtocolInfo(data);
                // The callback may arrive off the main thread, so the dialog is built on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProtocolDialog dialog = new ProtocolDialog(activity);
                        dialog.setListener(new ProtocolDialog.ProtocolListener() {
                            @Override
                            public void onAgree() {
                                Log.d("TSDK", "User agrees to the privacy agreement...");
                                protocolAgreed = true;
                                // The game is expected to call initSdk after this success; doInit
                                // shows a toast and returns while consent is missing.
                                listener.onSuccess();
                            }

                            @Override
                            public void onDisagree() {
                                protocolAgreed = false;
                                // Declining does not end the SDK by itself; it opens the exit
                                // confirmation, which ends the process only if confirmed.
                                showExitConfirmDialog(activity);
                            }
                        });
                        dialog.showDefault();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("TSDK", "Failed to obtain the privacy agreement...");
                protocolAgreed = false;
                listener.onFailed(code, msg);
            }
        });
    }


    public void pay(final Activity activity, UOrder order, final IPayListener listener) {
        // Without a logged-in user a tip is shown and the listener is never called.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ResourceUtils.showTip(activity, "R.string.ts_login_invalid");
            return;
        }

        PayManager.getInstance().startPay(activity, order, listener);
    }

    public void submitRoleData(final Activity activity, URoleData data) {
        //校验
        if (data.getType() == null || data.getType() <= 0 || TextUtils.isEmpty(data.getServerID()) || TextUtils.isEmpty(data.getRoleID())) {
            Log.e("TSDK", "submitGameData failed. invalid params.");
            return;
        }

        //做为sdk的数据统计
        try {
            // Type 1 reports role creation, 2 reports entering the game and also saves the role,
            // shows the floating view and prepares the user-centre web view, and 3 reports a level
            // up; other positive types skip analytics but are still uploaded below.
            switch (data.getType()) {
                case 1:
                    //创建角色数据上报
                    AnalyticsManager.getInstance().notifyCreateRole(data);
                    break;

                case 2:
                    //进入游戏
                    GlobalConfig.getInstance().setURoleData(data);
                    AnalyticsManager.getInstance().notifyEnterGame(data);

                    //显示悬浮窗
                    LoginManager.getInstance().showFloatingView(activity);
                    //加载用户中心Web
                    UserCenterHelper.getInstance().createWebView(activity);
                    break;

                case 3:
                    //升级、日志数据上报
                    AnalyticsManager.getInstance().notifyLevelUp(data);
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e("TSDK", "submitGameData failed with exception. msg:" + ex.getMessage());
            ex.printStackTrace();
        }

        //做为服务端的数据统计
        try {
            // Analytics above run even when nobody is logged in, but the server upload needs a
            // logged-in user for its uid.
            if (!LoginManager.getInstance().isLoggedIn()) {
                //未登录
                Log.e("TSDK", "submitGameData failed. curr no login.");
                return;
            }

            // The upload sends the role with the current user's uid and this device's id; its
            // result is only logged.
            RoleApi.uploadRole(data, LoginManager.getInstance().getUser().getUid(), DeviceInfo.getDeviceId(activity), new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Log.d("TSDK", "submitGameData success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e("TSDK", "submitGameData failed. msg:" + msg);
                }
            });
        } catch (Exception ex) {
            Log.e("TSDK", "submitGameData failed with exception. msg:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 加载rewardVideo
     */
    public void loadAd(final Activity activity, final ILoadAdListener listener) {
        // Ad calls pass straight to AdvertisementManager, which owns the reward-ad state.
        AdvertisementManager.getInstance().loadRewardAds(activity, listener);
    }

    public boolean isAdReady() {
        return AdvertisementManager.getInstance().isRewardAdEnable();
    }

    /**
     * 播放RewardVideo
     */
    public void showAd(final Activity activity, final IShowAdListenter listener) {
        AdvertisementManager.getInstance().showRewardAds(activity, listener);
    }

    public void login(final Activity activity, final ILoginListener listener) {
        currentActivity = activity;
        loginListener = listener;

        // Before setup, login only marks itself pending and starts doInit with the listener saved
        // by initSdk; the real login happens after the second consent dialog is agreed.
        if (state == stateUninitialized) {
            loginPending = true;
            Log.w("TSDK", "sdk now is not initialized. sdk will auto call login after initialized.");
            doInit(currentActivity, initListener);
            return;
        }

        // While init is running, the request is only marked pending.
        if (state == stateIniting) {
            loginPending = true;
            Log.w("TSDK", "sdk now is initializing. sdk will auto call login after initializing.");
            return;
        }

        // A second call within 2000 ms of a login still in progress is dropped. For example,
        // started at t, a call at t+1500 is ignored, but one at t+2500 starts a new login.
        if (state == stateLogging && (System.currentTimeMillis() - lastLoginTime < 2000)) {
            Log.w("TSDK", "sdk now is login, please don't login repeat. just ignore.");
            return;
        }

        if (state == stateUninitialized) {
            Log.e("TSDK", "sdk now is not inited.");
            listener.onLoginFailed(-1, "sdk is not initialized");
            return;
        }

        // From here a login is started from the initialized, logged-in or stale logging state.
        state = stateLogging;
        lastLoginTime = System.currentTimeMillis();
        // Both results move the state: failure returns to initialized so login can be retried, and
        // success marks logged in.
        LoginManager.getInstance().login(activity, new ILoginListener() {
            @Override
            public void onLoginFailed(int code, String msg) {
                state = stateInitialized;
                if (listener != null) {
                    listener.onLoginFailed(code, msg);
                }
            }

            @Override
            public void onLoginSuccess(UUser user) {
                state = stateLoggedIn;
                if (listener != null) {
                    listener.onLoginSuccess(user);
                }
            }
        });
    }

    public void setStoreEnabled(boolean enabled) {
        // Turns the stored auto-login flag on or off.
        AutoLoginStore.getInstance().setAutoLogin(enabled);
    }

    public void setLogoutListener(ILogoutListener listener) {
        this.logoutListener = listener;
    }

    public void showExitGameDialog(final Activity activity) {
        String title = ResourceUtils.getString(activity, "R.string.ts_exit_game_title");
        String tip = ResourceUtils.getString(activity, "R.string.ts_exit_game_confirm_tip");
        ConfirmDialog dialog = new ConfirmDialog(activity, title, tip);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The online timer is stopped before the process ends.
                LoginManager.getInstance().stopOnlineTimer();
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showDefault();
    }

    public void logout() {
        // The state drops back to initialized, not uninitialized, so a later login skips init. The
        // listener is told after LoginManager has logged out.
        state = stateInitialized;
        LoginManager.getInstance().logout();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * 移除悬浮窗
     */
    public void hideFloatingView(Activity activity) {
        // The activity argument is not used; removal goes through LoginManager alone.
        LoginManager.getInstance().removeFloatingView();
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatingView(Activity activity) {
        LoginManager.getInstance().showFloatingView(activity);
    }

    /**
     * 初始化SDK
     */
    public void initSdk(final Activity activity, final IInitListener listener) {
        //保存监听，供登录时自动初始化使用
        initListener = listener;
        // The listener is kept so that a login called before init can start init on its own.
        startInit(activity, listener);
    }

    /**
     * 重置登录状态
     */
    public void resetLoginState(Activity activity) {
        // Does the same as logout but does not notify the logout listener.
        LoginManager.getInstance().logout();
        state = stateInitialized;
    }

    /**
     * 真正的初始化方法
     */
    private void doInit(final Activity activity, final IInitListener listener) {
        // A null listener puts the state back to uninitialized and throws; this also covers a
        // login reaching here before initSdk saved a listener.
        if (listener == null) {
            state = stateUninitialized;
            throw new RuntimeException("init params not valid.");
        }

        //检测用户协议是否通过
        if (!protocolAgreed) {
            // Without privacy consent only a toast is shown and the state is left unchanged, so a
            // later call can try again.
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ts_protocol_state"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The initing, initialized, logging and logged-in states all stop a second init here.
        if (state >= stateIniting) {
            Log.w("TSDK", "sdk now is initialing or already initialized. please don't repeat initialize. curr state:" + state);
            return;
        }

        GlobalConfig.getInstance().setChannelExt(activity);

        try {
            //收集设备信息
            deviceInfo = new OrderInfo();
            // Device details are placed in OrderInfo fields under the names shown, for example the
            // device id in userName and the screen width and height in serverId and extra.
            deviceInfo.setUserName(DeviceInfo.resolveDeviceId(activity, ""));
            deviceInfo.setNotifyUrl(Build.MODEL);
            deviceInfo.setRemark(Build.VERSION.SDK_INT + "");
            deviceInfo.setServerId(DeviceInfo.getScreenWidth(activity) + "");
            deviceInfo.setExtra(DeviceInfo.getScreenHeight(activity) + "");
            deviceInfo.setRoleId(Locale.getDefault().getLanguage());
            deviceInfo.setStatus(1);
            deviceInfo.setNickname("");
            deviceInfo.setAvatarUrl(DeviceSeedProvider.getSeed(activity));
            deviceInfo.setOrderId(DeviceInfo.getAndroidId(activity));
            deviceInfo.setNotifyUrl(DeviceInfo.getDeviceModel(activity));
            deviceInfo.setProductId(DeviceInfo.getUnsupportedId(activity));

            //标记为初始化中
            state = stateIniting;
            // The state is set to initing before the request, so calls made while it is in flight
            // are turned away.
            DeviceApi.initDevice(deviceInfo, new ApiCallback<SdkConfig>() {
                @Override
                public void onSuccess(SdkConfig config) {
                    // The state becomes initialized as soon as the server replies, before the
                    // second dialog is shown or agreed.
                    state = stateInitialized;
                    Log.d("TSDK", "ts sdk init success.");
                    GlobalConfig.getInstance().setConfig(config);
                    AnalyticsManager.getInstance().notifyInitSuccess();

                    //加载logo
                    loadLogo(activity);

                    //显示协议弹窗
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This second consent dialog guards the plugin, analytics and Jiguang
                            // setup; the game's onInitSuccess waits until the user agrees.
                            ProtocolDialog dialog = new ProtocolDialog(activity);
                            dialog.setListener(new ProtocolDialog.ProtocolListener() {
                                @Override
                                public void onAgree() {
                                    Log.d("TSDK", "sdk init success. begin to show ProtocolDialog...");

                                    Log.d("TSDK", "begin to load plugins.");
                                    try {
                                        // A plugin failure is printed and swallowed, so init still
                                        // goes on to report success.
                                        PluginLoader.getInstance().initPlugins(TSApplicationWrapper.getCurrApplication());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    //上报系统初始化开始数据
                                    AnalyticsManager.getInstance().notifyInitBegin();

                                    //初始化极光授权
                                    JiguangAuthHelper.getInstance().init(activity, false);
                                    JiguangAuthHelper.getInstance().setCollectionAuth(activity, true);

                                    //初始化成功通知
                                    listener.onInitSuccess();

                                    //更新设备信息
                                    fetchOaidAndUpdateDevice(activity);

                                    //有待处理的登录则继续登录，否则检测版本更新
                                    if (loginPending) {
                                        // The flag is cleared before login runs, and a pending
                                        // login replaces the version check and notice for this
                                        // run.
                                        loginPending = false;
                                        login(currentActivity, loginListener);
                                    } else {
                                        checkAppVersion(activity);
                                    }
                                }

                                @Override
                                public void onDisagree() {
                                    // Declining here opens the exit confirmation, while the state
                                    // stays initialized.
                                    showExitConfirmDialog(activity);
                                }
                            });
                            dialog.showDefault();
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    // Failure resets the state so that a later initSdk or login can try again; the
                    // error code passed to the game is always 1.
                    state = stateUninitialized;
                    Log.e("TSDK", "ts sdk init failed. code:" + code + ";msg:" + msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            listener.onInitFailed(1, msg);
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // An exception while building device info or sending the request resets the state and
            // reports failure with code 1 on the calling thread.
            state = stateUninitialized;
            listener.onInitFailed(1, "sdk init failed with exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
