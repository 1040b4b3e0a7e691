/*
 * Acts as the SDK's central presenter: one object holds the config, device identity, current user
 * and pending pay parameters, and routes game calls to the server connector and the plugin layer.
 * Initialisation runs as a callback chain: init, the privacy-policy gate, device info (optionally
 * after the phone-state permission), the activation and init requests, an optional APK update, an
 * announcement check, and then the game and float-window configs, ending in the init result. Login
 * needs a finished init and a ready plugin handler, and fetches any missing config before handing
 * off to the plugin; the plugin's result returns through onSdkLoginResult and loginSDKCallback.
 * Pay fetches a pay config with this object as the callback, and onResult passes it on to the
 * plugin. The busy flags isIniting and isLogging are cleared inside sdkCallback, so every flow
 * that sets them has to end there.
 */
package com.cyvilin.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvilin.common.CommonUtils;
import com.cyvilin.common.DataContainer;
import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.common.ToastUtils;
import com.cyvilin.game.sdk.base.IActivityListener;
import com.cyvilin.game.sdk.base.ICommonUI;
import com.cyvilin.game.sdk.base.IConnector;
import com.cyvilin.game.sdk.base.IDownload;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.data.IAccountDB;
import com.cyvilin.game.sdk.data.IOrderDB;
import com.cyvilin.game.sdk.impl.CommonSDKUI;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.game.sdk.model.SDKUserInfo;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.game.sdk.plugin.PluginEventHandler;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.http.DefaultCallback;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.AgreementData;
import com.cyvilin.http.entity.CustomerServiceData;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.http.entity.GameConfigData;
import com.cyvilin.http.entity.InitData;
import com.cyvilin.http.entity.LoginData;
import com.cyvilin.http.entity.NoticeData;
import com.cyvilin.http.entity.PayConfigData;
import com.cyvilin.http.entity.UserInfoData;
import com.cyvilin.http.impl.UrlBuilder;
import com.cyvilin.manager.AnnouncementManager;
import com.cyvilin.manager.VersionUpdateService;
import com.cyvilin.theme.SDKThemeFactory;
import com.cyvilin.utils.OnGetDeviceListener;
import com.cyvilin.utils.PermissionHelper;
import com.cyvilin.utils.SDKCache;
import com.cyvilin.utils.Utils;
import com.cyvilin.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SDKPresentImpl implements IPresenter, IHttpCallback {

    /**
     * Prefix for the plugin override flags in customData; the plugin type is appended, so type 3
     * is stored under "plugin_state3".
     */
    private static final String KEY_PLUGIN_STATE = "plugin_state";

    /**
     * sdk配置管理器
     */
    private SDKConfigManager sdkManager;

    /**
     * sdk配置信息
     */
    private InitConfig initConfig;

    /**
     * sdk全局上下文对象
     */
    private Context mContext;

    /**
     * 服务器连接器
     */
    private IConnector mConnector;

    /**
     * sdk是否正在初始化
     */
    private boolean isIniting;

    /**
     * sdk回调
     */
    private SDKCallback mCallBack;

    /**
     * sdk中，初始化和登录公共的回调弹窗ui
     */
    private IUI ui;

    /**
     * 是否开启日志调试模式
     */
    private boolean isDebug = true;

    /**
     * 是否正在登录
     */
    private boolean isLogging;

    /**
     * 是否延迟登录回调
     */
    private boolean loginDelayed;

    /**
     * Both stay null until init runs; login refuses to start while either one is null, so they
     * also serve as the "init was called" marker.
     */
    private String mAgentId = null;
    private String mSiteId = null;

    /**
     * Zero means not loaded yet; getGameId and getCompanyId read the metadata lazily, so a
     * metadata value of 0 is read again on every call.
     */
    private int gameId = 0;

    private int companyId = 0;

    /**
     * Each is filled lazily from metadata with a default, and empty counts as not loaded.
     */
    private String gameVersion = null;
    private String sdkVersion = null;
    private String channelKey = null;

    /**
     * Set only when a float-window config request succeeds; init success and login readiness are
     * both judged by whether this is non-null.
     */
    private FloatWinConfigData mFloatWinConfig;

    /**
     * Null until a game config request succeeds; login fetches it first when it is still null.
     */
    private GameConfigData mGameConfig;

    /**
     * Minus one until the init response supplies switchLogin; initUserPlugin may force it to 2
     * when the float config marks an H5 window.
     */
    private int sdkLoginType = -1;

    /**
     * The logged-in user; isLogged is simply whether this is non-null, and clear resets it.
     */
    private UserInfoData sdkUser;
    /**
     * Taken from the plugin handler in initUserPlugin; lifecycle callbacks reach it before the
     * plugin event.
     */
    private IActivityListener mActivityListener;

    /**
     * Created by pay just before the pay-config request, and completed in onPayConfigResult with
     * the returned config.
     */
    private SDKPayParam currentPayParam;

    /**
     * Generic key-value store for game data; it also holds the per-type plugin override flags.
     */
    private DataContainer customData;

    private DeviceInfo deviceInfo;

    private IAccountDB accountDBHelper;

    private IOrderDB orderDBHelper;

    private List<CustomerServiceData.Config> customerServiceList;

    /**
     * Created empty in initData; announcement results of types 1 and 2 are appended, and clear
     * removes the type 2 entries.
     */
    private List<NoticeData> noticeList;

    private PermissionHelper permissionHelper;

    /**
     * Cached after the first successful agreement request, with the tracking parameters already
     * added to its URLs; a release of 0 also turns off the init-time permission request.
     */
    private AgreementData agreementData;


    /**
     * The theme factory must be created before initData, because initData reads the theme name
     * through SDKThemeFactory.get().
     */
    SDKPresentImpl() {
        sdkManager = SDKConfigManager.get();
        mContext = sdkManager.getContext();
        mConnector = new SDKConnectorImpl(this, this);
        customData = new DataContainer();
        permissionHelper = PermissionHelper.getInstance(mContext);
        accountDBHelper = new SDKAccountDBHelper(mContext.getApplicationContext());
        orderDBHelper = new SDKOrderQueueDBHelper(mContext.getApplicationContext());

        SDKThemeFactory.create(this, mContext.getApplicationContext());
        initData();
    }

    private void initData() {
        // Verbose logging only when both the config flag and isDebug are true; isDebug is read
        // only here, during construction.
        boolean debugAble = getSDKConfig().isLogDebug() && isDebug;
        Log.setLevel(debugAble ? android.util.Log.VERBOSE : android.util.Log.WARN);

        // Publishes hosts, context, theme and SDK key on the shared SDKRepeater so that other
        // components can read them without this object.
        SDKRepeater.get().domain = sdkManager.getHost("DOMAIN");
        SDKRepeater.get().payDomain = sdkManager.getHost("DOMAIN_PAY");
        SDKRepeater.get().h5Domain = sdkManager.getHost("DOMAIN_H5");
        SDKRepeater.get().appContext = mContext.getApplicationContext();
        SDKRepeater.get().themeName = SDKThemeFactory.get().getThemeName();
        SDKRepeater.get().sdkKey = getMetaData().getString("FSSDK_SDK_KEY");

        noticeList = new ArrayList<>();
        deviceInfo = new DeviceInfo(mContext);
    }

    @Override
    public void setInitConfig(InitConfig config) {
        this.initConfig = config;
    }

    @Override
    public InitConfig getInitConfig() {
        return this.initConfig;
    }

    @Override
    public void init(@NonNull Activity activity, SDKCallback callback) {
        // Re-entrancy guard; the flag is cleared only when sdkCallback delivers action 1001, so a
        // second init call made before that is ignored.
        if (isIniting) {
            Log.w("initing...");
            return;
        }
        Log.i("sdk start init");
        isIniting = true;
        this.mCallBack = callback;

        SDKRepeater.get().mainActivity = activity;
        SDKRepeater.get().sdkCallback = callback;
        // Remembers the requested orientation of the game activity for later use by other SDK
        // components.
        SDKRepeater.get().screenOrientation = activity.getRequestedOrientation();

        // Agent and site ids come from the activity first; a configured channel string overrides
        // them when splitChannel returns an array, whose elements 0 and 1 are used.
        mAgentId = Utils.getAgentId(activity);
        mSiteId = Utils.getSiteId(activity);
        if (!TextUtils.isEmpty(sdkManager.getChannel())) {
            String adChannel = sdkManager.getChannel();
            Log.d("adChannel=" + adChannel);
            String[] agent = Utils.splitChannel(adChannel);
            if (agent != null) {
                Log.d(String.format("before agentId=%s, siteId=%s", mAgentId, mSiteId));
                mAgentId = agent[0];
                mSiteId = agent[1];
                Log.d(String.format("after agentId=%s, siteId=%s", mAgentId, mSiteId));
            }
        }

        // Init continues through the privacy gate, which then leads on to device info and the init
        // request.
        initPrivacyPolicyDialog(activity);
    }

    @Override
    public void showPrivacyPolicy(Activity activity, boolean external, SDKCallback.PrivacyPolicyCallBack callBack) {
        // When the policy was already shown and agreed to, 100 is reported at once with no network
        // call; a stored disagreement falls through and the dialog is shown again.
        if (SDKCache.isShowedPrivacyPolicy(activity)) {
            boolean isAgree = SDKCache.getPrivacyPolicyResult(activity);
            if (isAgree) {
                if (callBack != null) {
                    // isAgree is always true inside this branch, so the callback always receives
                    // 100 here.
                    callBack.onClick(isAgree ? 100 : 101);
                }
                return;
            } else {
                Log.d("disagree privacy policy");
                //不同意需要重新弹窗隐私政策弹窗
            }
        }

        // A local progress UI, separate from the plugin UI field, because the plugin may not exist
        // yet at this stage of init.
        ICommonUI ui = new CommonSDKUI(SDKPresentImpl.this);
        ui.showProgress(activity, "加载中...");
        getRegisterAgreementUrl(new DefaultCallback<AgreementData>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<AgreementData> result) throws NullPointerException {
                ui.dismissProgress();
                // The SDK's own dialog is shown only when externalSdk is not 1 and the config does
                // not support first init; otherwise the plugin's onFirstInit decides, and its
                // result 1 maps to 100 and anything else to 101.
                if (result.data.externalSdk != 1 && !getSDKConfig().isSupportFirstInit()) {
                    showSpecifyUrlPrivacyPolicyDialog(activity, result.data.guideUrl, ui, new SDKCallback.PrivacyPolicyCallBack() {
                        @Override
                        public void onClick(int result) {
                            Log.d("PrivacyPolicy Click：" + result);
                            if (callBack != null) {
                                callBack.onClick(result);
                            }
                            // In the internal init flow, any answer other than agreeing ends init
                            // with status 101 through action 1001.
                            if (result != 100) {
                                if (!external) {
                                    sdkCallback(1001, 101);
                                }
                            }
                        }
                    });
                } else {
                    PluginEventHandler handler = PluginEventHandler.create(SDKPresentImpl.this);
                    handler.event().onFirstInit(activity, new IPluginEvent.OnFirstInitListener() {
                        @Override
                        public void onResult(int result) {
                            if (callBack != null) {
                                callBack.onClick(result == 1 ? 100 : 101);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int requestCode, HttpResult<AgreementData> result) {
                ui.dismissProgress();
                super.onFailed(requestCode, result);
                // External callers get -100 when the agreement request fails; the internal flow
                // instead ends init with status 0.
                if (external) {
                    if (callBack != null) {
                        callBack.onClick(-100);
                    }
                } else {
                    sdkCallback(1001, 0);
                }
            }
        });
    }

    @Override
    public void popupPrivacyPolicyDialog(Activity activity, String type) {
        ICommonUI ui = new CommonSDKUI(SDKPresentImpl.this);
        ui.showProgress(activity, "加载中...");
        getRegisterAgreementUrl(new DefaultCallback<AgreementData>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<AgreementData> result) throws NullPointerException {
                ui.dismissProgress();
                String title = ResLoader.get(activity).getString("fs_privacy_policy_text");
                String url;
                if (type.equals("privacy_policy")) {
                    url = result.data.privacyUrl;
                } else if (type.equals("user_agreement")) {
                    title = ResLoader.get(activity).getString("fs_platform_provision_text");
                    url = result.data.agreementUrl;
                } else {
                    url = result.data.guideUrl;
                }
                ui.showWebDialog(activity, title, url, null, null, true, false, true, true);
            }

            @Override
            public void onFailed(int requestCode, HttpResult<AgreementData> result) {
                ui.dismissProgress();
                super.onFailed(requestCode, result);
            }
        });
    }

    @Override
    public void showSpecifyUrlPrivacyPolicyDialog(Activity activity, String url, ICommonUI ui, SDKCallback.PrivacyPolicyCallBack callBack) {
        // Callers may pass null to get a fresh UI, as showPrivacyPolicy does not but external
        // callers can.
        if (ui == null)
            ui = new CommonSDKUI(SDKPresentImpl.this);

        ui.showPrivacyPolicy(activity, url, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button reports 100 and the negative button 101; both record that
                // the policy has been shown.
                updatePrivacyPolicyData(activity, 100, true, (BaseDialog) dialog, callBack);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updatePrivacyPolicyData(activity, 101, true, (BaseDialog) dialog, callBack);
            }
        });
    }

    /**
     * Persists the shown flag and an agreed flag that is true only for 100, closes the dialog,
     * then forwards the raw result code.
     */
    private void updatePrivacyPolicyData(Context context, int privacyPolicyResult, boolean showedPrivacyPolicy, BaseDialog dialog, SDKCallback.PrivacyPolicyCallBack callBack) {
        SDKCache.setShowedPrivacyPolicy(context, showedPrivacyPolicy);
        SDKCache.setPrivacyPolicyResult(context, privacyPolicyResult == 100);
        if (dialog != null) {
            dialog.close();
        }

        if (callBack != null) {
            callBack.onClick(privacyPolicyResult);
        }
    }

    private void initPrivacyPolicyDialog(Activity activity) {
        //如果已经初始化过
        if (!TextUtils.isEmpty(SDKCache.getDeviceId(activity))) {
            boolean hasPhone = Utils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
            initDeviceInfo(activity, hasPhone, null);
            return;
        }

        showPrivacyPolicy(activity, false, new SDKCallback.PrivacyPolicyCallBack() {
            @Override
            public void onClick(int result) {
                Log.d("agreed=" + result);
                // On agreement, the permission is requested now only when init-time requests are
                // enabled and not delayed to login; otherwise device info is built with whatever
                // permission exists. Disagreeing exits the app.
                if (result == 100) {
                    //是否需要主动请求
                    if (!isRequestInitPermission() || getSDKConfig().isDelayRequestPermission()) {
                        Log.d("skip request");
                        boolean hasPhone = Utils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
                        initDeviceInfo(activity, hasPhone, null);
                        return;
                    }

                    requestDevicePermission(activity, null);
                } else {
                    //退出应用
                    CommonUtils.exitApp(activity);
                }
            }
        });
    }

    /**
     * 是否需要在初始化时 请求权限
     */
    private boolean isRequestInitPermission() {
        // Defaults to requesting when no InitConfig was set; the agreement data can still turn it
        // off.
        boolean isRequestPermission = getSDKConfig().isRequestPermission(getInitConfig() == null ? true : getInitConfig().isRequestInitPermission());

        //隐私政策配置的release为0时不请求权限
        if (agreementData != null) {
            int release = agreementData.release;
            if (release == 0) {
                isRequestPermission = false;
            }
        }

        return isRequestPermission;
    }

    private void requestDevicePermission(Activity activity, OnGetDeviceListener listener) {
        boolean hasPhonePermission = Utils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (hasPhonePermission) {
            initDeviceInfo(activity, true, listener);
        } else {
            // A denial does not stop the flow: device info is still built, only without
            // phone-state access.
            requestPermission(activity, "getDevice", new PermissionHelper.PermissionGrantedCallback() {
                        @Override
                        public void onPermissionGranted(String action, String... permissions) {
                            initDeviceInfo(activity, true, listener);
                        }
                    },
                    new PermissionHelper.PermissionDeniedCallback() {
                        @Override
                        public boolean onPermissionDenied(String action, String... permissions) {
                            initDeviceInfo(activity, false, listener);
                            return true;
                        }
                    },
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * With no listener, the result goes on to reqInitGame (the init path); with a listener, the
     * values are handed over instead (the login path).
     */
    private void initDeviceInfo(Activity activity, boolean hasPhonePermission, OnGetDeviceListener listener) {
        if (hasPhonePermission) {
            // The lookup is asynchronous; the combined device id is cached so that later launches
            // skip the privacy gate.
            Utils.getDeviceInfo(activity, new OnGetDeviceListener() {
                @Override
                public void onFinish(String imei, String oaid, String androidId) {
                    Log.d("device finish");
                    deviceInfo.imei = imei;
                    deviceInfo.oaid = oaid;
                    deviceInfo.androidId = androidId;
                    SDKCache.setDeviceId(activity, deviceInfo.getDeviceId());

                    if (listener == null) {
                        reqInitGame(activity);
                    } else {
                        listener.onFinish(imei, oaid, androidId);
                    }
                }
            });
        } else {
            // Without the permission, defaults are used, but a previously cached id is reused as
            // imei so that the device identity stays stable across launches; otherwise the newly
            // built id is cached.
            deviceInfo.initDefault();
            if (!TextUtils.isEmpty(SDKCache.getDeviceId(activity))) {
                deviceInfo.imei = SDKCache.getDeviceId(activity);
            } else {
                SDKCache.setDeviceId(activity, deviceInfo.getDeviceId());
            }

            if (listener == null) {
                reqInitGame(activity);
            } else {
                listener.onFinish(deviceInfo.imei, deviceInfo.oaid, deviceInfo.getAndroidId());
            }
        }
    }

    private void reqInitGame(final Activity activity) {
        // Activation runs alongside init and is not awaited; only a code 0 reply marks it done, so
        // a failure is retried on a later launch.
        if (SDKCache.isNeedActive(activity)) {
            mConnector.active(new IHttpCallback() {
                @Override
                public void onResult(int requestCode, HttpResult result) {
                    if (result != null && result.code == 0) {
                        SDKCache.updateActiveStatus(activity);
                    }
                }
            });
        }

        mConnector.init(new IHttpCallback<HttpResult<InitData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<InitData> result) {
                // A missing or non-zero result ends init with status 0, using the init request's
                // code as the action.
                if (result == null || result.code != 0) {
                    sdkCallback(requestCode, 0);
                    return;
                }

                // The login type must be stored before the plugin is created, because
                // initUserPlugin reads it when it chooses how to reload the user plugin.
                sdkLoginType = result.data.switchLogin;
                PluginEventHandler handler = PluginEventHandler.create(SDKPresentImpl.this);
                handler.event().pluginCreated();

                // When update info is present the update flow takes over and calls initSDK itself,
                // so init must not also continue here.
                if (result.data.updateInfo != null) {
                    updateApk(handler, activity, requestCode, result.data);
                    return;
                }

                initSDK(activity, requestCode, handler);
            }
        });
    }

    private void updateApk(final PluginEventHandler eventHandler, final Activity activity, final int requestCode, final InitData data) {
        VersionUpdateService.OnDownloadListener listener = null;
        //是否支持下载插件
        if (eventHandler.event().isSupportPlugin(IDownload.PLUGIN_TYPE)) {
            listener = new VersionUpdateService.OnDownloadListener() {
                @Override
                public boolean download(String url, boolean showInstallDialog, boolean showNotification) {
                    return eventHandler.event().download(activity, url, showInstallDialog, showNotification, new IDownload.OnDownloadCancelListener() {
                        @Override
                        public void onCancel() {
                            //更新取消，继续初始化
                            initSDK(activity, requestCode, eventHandler);
                        }
                    });
                }
            };
        }

        VersionUpdateService.getInstance().setonDownloadListener(listener)
                .start(activity, data.updateInfo, new VersionUpdateService.OnCallbackListener() {
                    @Override
                    public void callback(int type) {
                        Log.d("checkUpdate code=" + type);
                        // Any callback type except -204 continues init; for -204 init does not go
                        // on from this path.
                        if (type != -204) {
                            initSDK(activity, requestCode, eventHandler);
                        }
                    }
                });
    }


    /**
     * Progress is dismissed for every action, including unknown ones. Action 1001 clears isIniting
     * and reports init, 2004 clears isLogging and reports login with an optional SDKUserInfo as
     * the first extra argument, and 3001 reports pay. With no callback set, the flags stay as they
     * are.
     */
    private void sdkCallback(int action, int status, Object... obj) {
        dismissUIProgress();
        if (mCallBack == null) {
            Log.w("sdk callback is null");
            return;
        }

        switch (action) {
            case 1001:
                Log.i("sdk init result: " + status);
                isIniting = false;
                mCallBack.onInitResult(status);
                break;
            case 2004:
                isLogging = false;
                SDKUserInfo info = obj == null || obj.length == 0 ? null : (SDKUserInfo) obj[0];
                mCallBack.onLoginResult(status, info);
                break;
            case 3001:
                mCallBack.onPayResult(status);
                break;
        }
    }


    /**
     * On success the config is stored and initUserPlugin is attempted; the caller's callback is
     * invoked either way and judges success by whether mFloatWinConfig is set.
     */
    private void reqFloatWinConfig(final IHttpCallback callback) {
        mConnector.getFloatViewConfig(new IHttpCallback<HttpResult<FloatWinConfigData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<FloatWinConfigData> result) {
                if (result != null && result.code == 0) {
                    mFloatWinConfig = result.data;
                    initUserPlugin();
                }

                if (callback != null)
                    callback.onResult(requestCode, result);
            }
        });
    }

    /**
     * Runs only once both the float config and an initialised plugin handler exist. Type 2 reloads
     * the user plugin with true, type 0 with false, and type 1 with true only for a non-empty
     * channel key other than "default". Then the plugin UI and activity listener are adopted.
     */
    private void initUserPlugin() {
        PluginEventHandler handler = PluginEventHandler.start();
        //悬浮窗配置已获取且插件已初始化
        if (mFloatWinConfig != null && handler.isInitOK()) {
            // An H5 window flag of 1 forces login type 2 whatever the server's switchLogin said.
            if (mFloatWinConfig.info != null && mFloatWinConfig.info.isH5Win == 1) {
                sdkLoginType = 2;
            }

            if (sdkLoginType == 2) {
                handler.reloadUserPlugin(true);
            } else if (sdkLoginType == 0) {
                handler.reloadUserPlugin(false);
            } else if (sdkLoginType == 1) {
                if (!TextUtils.isEmpty(getChannelKey()) && !getChannelKey().equals("default")) {
                    handler.reloadUserPlugin(true);
                }
            }

            ui = handler.getPluginUI();
            mActivityListener = handler.getActivityListener();
            SDKRepeater.get().pluginName = handler.event().getPluginName();
            SDKRepeater.get().customVersion = handler.event().getCustomVersion();
        }
    }

    private void requestGameConfig(final IHttpCallback callback) {
        // Same pattern as the float-window request: store on code 0, then always invoke the
        // callback.
        mConnector.getGameConfig(new IHttpCallback<HttpResult<GameConfigData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<GameConfigData> result) {
                if (result != null && result.code == 0) {
                    mGameConfig = result.data;
                }

                if (callback != null)
                    callback.onResult(requestCode, result);
            }
        });
    }

    /**
     * Checks announcements of type 1 first. Callback type 0 continues init: the game config is
     * requested without waiting, and init succeeds exactly when the float-window config arrives.
     * Types 1 and 2 only collect notices and do not finish init here.
     */
    private void initSDK(final Activity activity, final int reqCode, final PluginEventHandler handler) {
        checkAnnouncement(activity, 1, new AnnouncementManager.OnCallbackListener() {
            @Override
            public void callback(int type, List<NoticeData> list) {
                switch (type) {
                    case 0:
                        // Fire-and-forget; login fetches the game config again if it is still
                        // missing.
                        requestGameConfig(null);
                        reqFloatWinConfig(new IHttpCallback() {
                            @Override
                            public void onResult(int requestCode, HttpResult result) {
                                if (mFloatWinConfig != null) {
                                    sdkCallback(reqCode, 1);
                                } else {
                                    sdkCallback(reqCode, 0);
                                }
                            }
                        });
                        break;
                    case 1:
                    case 2:
                        if (list != null && !list.isEmpty())
                            noticeList.addAll(list);
                        break;
                }

            }
        });
    }

    @Override
    public SDKCallback getSDKCallBack() {
        return mCallBack;
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    @Override
    public IConnector openConnection() {
        return mConnector;
    }

    /**
     * 公告检测
     */
    private void checkAnnouncement(Activity activity, int type, AnnouncementManager.OnCallbackListener listener) {
        // The announcement manager is re-initialised with the current activity, connector and
        // listener on every check.
        AnnouncementManager.getManager()
                .init(activity, mConnector, listener)
                .checkAnnouncement(type);
    }

    /**
     * 开启插件代理类
     *
     * @return IPluginEvent
     */
    private IPluginEvent startEvent() {
        // Returns null when no handler has been started; callers null-check and then call
        // startEvent again, once per use.
        PluginEventHandler eventHandler = PluginEventHandler.start();
        if (eventHandler != null) {
            return eventHandler.event();
        }

        return null;
    }

    @Override
    public int getGameId() {
        if (gameId == 0)
            gameId = getMetaData().getInt("FSSDK_GAME_ID");
        return gameId;
    }

    @Override
    public int getCompanyId() {
        if (companyId == 0)
            companyId = getMetaData().getInt("FSSDK_COMPANYID");
        return companyId;
    }

    @Override
    public String getGameVersion() {
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = getMetaData().getString("FSSDK_GAME_VERSION", "1.0.0");
        }

        return gameVersion;
    }

    @Override
    public String getSDKVersion() {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = getMetaData().getString("FSSDK_SDK_VERSION", "2.0.0");
        }

        return sdkVersion;
    }

    @Override
    public String getChannelKey() {
        if (TextUtils.isEmpty(channelKey)) {
            // Defaults to "default", which initUserPlugin treats the same as having no channel
            // key.
            channelKey = getMetaData().getString("FSSDK_CHANNEL_KEY", "default");
        }

        return channelKey;
    }

    @Override
    public String getAgentId() {
        return mAgentId;
    }

    @Override
    public String getSiteId() {
        return mSiteId;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getGameLoginUrl() {
        // A new UrlBuilder is made on each call, so the URL reflects the presenter's current
        // state.
        return new UrlBuilder(this).getGameLoginUrl();
    }

    @Override
    public String getGameBackgroundUrl() {
        return new UrlBuilder(this).getGameBackgroundUrl();
    }

    @Override
    public void getRegisterAgreementUrl(IHttpCallback callback) {
        // A cached copy is returned as a synthesised code 0 result under the AGREEMENT request
        // code, so callers cannot tell the cache from a network reply.
        if (agreementData != null) {
            HttpResult result = new HttpResult<>();
            result.code = 0;
            result.data = agreementData;
            if (callback != null)
                callback.onResult(SDKConnectorImpl.AGREEMENT, result);
            return;
        }
        mConnector.getRegisterAgreementUrl(new IHttpCallback<HttpResult<AgreementData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<AgreementData> response) {
                if (response != null && response.code == 0) {
                    agreementData = response.data;
                    // game_id and sdk_channel are appended to all three URLs once, when the data
                    // is first stored; the cached copy already carries them, so they are never
                    // appended twice.
                    Map<String, Object> params = new HashMap<>();
                    params.put("game_id", getGameId());
                    params.put("sdk_channel", getChannelKey());
                    agreementData.guideUrl = Utils.appendParams2Url(agreementData.guideUrl, params);
                    agreementData.agreementUrl = Utils.appendParams2Url(agreementData.agreementUrl, params);
                    agreementData.privacyUrl = Utils.appendParams2Url(agreementData.privacyUrl, params);
                }

                if (callback != null)
                    callback.onResult(requestCode, response);
            }
        });
    }

    @Override
    public UserInfoData getCurrentUser() {
        return sdkUser;
    }

    @Override
    public void setCurrentUser(UserInfoData user) {
        this.sdkUser = user;
    }

    @Override
    public void setLoginCallbackDelayed(boolean delayed) {
        // While set, the next loginSDKCallback is swallowed and the flag resets, so exactly one
        // login result is held back per call.
        Log.d("setLoginResultDelayed");
        this.loginDelayed = delayed;
    }

    @Override
    public void loginSDKCallback(UserInfoData userInfoData) {
        if (loginDelayed) {
            Log.w("login delayed");
            loginDelayed = false;
            return;
        }
        Log.d("loginSDKCallback");

        // A null argument falls back to the current user; the status is 1 with the info whenever
        // some user exists, and 0 otherwise.
        if (userInfoData != null) {
            setCurrentUser(userInfoData);
        } else {
            userInfoData = getCurrentUser();
        }

        SDKUserInfo info = userInfoData == null ? null : new SDKUserInfo(userInfoData);
        this.sdkCallback(2004,
                info == null ? 0 : 1, info);
    }

    @Override
    public int getLoginType() {
        return sdkLoginType;
    }

    @Override
    public boolean hideWindow(boolean showTipSwitch) {
        // Without a float config the caller's switch decides; with one, only the state "hide"
        // hides the window.
        return mFloatWinConfig != null ? mFloatWinConfig.floatState.equals("hide") : showTipSwitch;
    }

    @Override
    public FloatWinConfigData getFloatWinConfig() {
        return mFloatWinConfig;
    }

    @Override
    public GameConfigData getGameConfig() {
        return mGameConfig;
    }

    @Override
    public List<CustomerServiceData.Config> getCustomerServiceData() {
        return customerServiceList;
    }

    @Override
    public List<NoticeData> getNotices() {
        return noticeList;
    }

    @Override
    public void updateCustomerServiceData(List<CustomerServiceData.Config> configList) {
        this.customerServiceList = configList;
    }

    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public SDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    @Override
    public IAccountDB getAccountDB() {
        return accountDBHelper;
    }

    @Override
    public IOrderDB getOrderDB() {
        return orderDBHelper;
    }

    @Override
    public void updateAccountCache(AccountCache accountCache) {
        if (accountDBHelper != null) {
            accountDBHelper.insert(accountCache);
        }
    }

    @Override
    public List<AccountCache> getHistoryAccountList() {
        // Null when no account DB exists; otherwise the stored accounts as returned by findAll for
        // the argument 1.
        return accountDBHelper == null ?
                null : accountDBHelper.findAll(1);
    }

    @Override
    public void clear() {
        // Removes the type 2 notices gathered after login, then tells the plugin about the logout
        // before the user is cleared so it still receives the uid, or "" when nobody was logged
        // in.
        AnnouncementManager.getManager().clearDataByType(2, noticeList);

        if (startEvent() != null) {
            String uid = getCurrentUser() == null ? "" : getCurrentUser().uid + "";
            startEvent().onLogoutFinished(true, uid);
        }
        SDKRepeater.get().reset();
        setCurrentUser(null);
        loginDelayed = false;
    }

    @Override
    public void login(final Activity activity) {
        // The guards run in order: init must have set agent and site ids, no login may be running,
        // and the plugin handler must be initialised. Only the plugin guard reports a failed
        // login.
        Log.i("login now and time is");
        if (mAgentId == null || mSiteId == null) {
            Log.e("must be init");
            isLogging = false;
            return;
        }

        if (isLogging) {
            ToastUtils.toastShow(activity, "正在登录中，请稍等");
            Log.d("logging");
            return;
        }

        if (PluginEventHandler.start() == null || !PluginEventHandler.start().isInitOK()) {
            ToastUtils.toastShow(activity, "初始化未完成，请完成后重试");
            sdkCallback(2004, 0);
            return;
        }

        isLogging = true;

        //已登录
        if (this.isLogged()) {
            isLogging = false;
            sdkCallback(2004, 1, new SDKUserInfo(getCurrentUser()));
            return;
        }

        // A missing game config is fetched first, then a missing float config is retried, and only
        // then does the plugin login start; any failed step reports login status 0.
        if (this.mGameConfig == null) {
            showUIProgress(activity, "发起登录...");
            requestGameConfig(new IHttpCallback() {
                @Override
                public void onResult(int requestCode, HttpResult result) {
                    if (mGameConfig != null) {
                        if (mFloatWinConfig == null) {
                            //重试
                            reqFloatWinConfig(new IHttpCallback() {
                                @Override
                                public void onResult(int requestCode, HttpResult result) {
                                    if (mFloatWinConfig != null) {
                                        loginEvent(activity);
                                    } else {
                                        sdkCallback(2004, 0);
                                    }
                                }
                            });
                        } else {
                            loginEvent(activity);
                        }
                    } else {
                        dismissUIProgress();
                        //失败
                        sdkCallback(2004, 0);
                    }
                }
            });
        } else {
            loginEvent(activity);
        }
    }

    /**
     * Plugin results arrive here. On success the last-login flag and the home flag are set, a null
     * loginData keeps the current user, and type 2 announcements are checked. The plugin is told
     * success only when a user is present, then the game is notified through loginSDKCallback,
     * which may swallow a delayed result.
     */
    @Override
    public void onSdkLoginResult(boolean success, LoginData loginData) {
        UserInfoData userInfoData = null;
        PluginEventHandler handler = PluginEventHandler.start();
        Activity activity = SDKRepeater.get().mainActivity;
        if (success) {
            SDKCache.setLastLoginSuccess(activity, true);
            SDKRepeater.get().isLoggedFirstOpenHome = true;
            if (loginData == null) {
                userInfoData = this.getCurrentUser();
            } else {
                // The cast requires the plugin to pass UserInfoData instances as LoginData.
                userInfoData = (UserInfoData) loginData;
            }

            this.setCurrentUser(userInfoData);
            this.checkAnnouncement(activity, 2, null);
        } else {
            SDKCache.setLastLoginSuccess(activity, false);
        }

        if (handler != null && handler.isInitOK()) {
            handler.event().onLoginFinished(userInfoData != null, userInfoData);
        }

        this.loginSDKCallback(userInfoData);
    }

    private void loginEvent(final Activity activity) {
        // The phone-state permission is asked for at login only when init-time requests are
        // enabled but delayed; otherwise the listener runs at once with empty strings, which it
        // does not read.
        final boolean isRequestPermission = isRequestInitPermission() && getSDKConfig().isDelayRequestPermission();
        OnGetDeviceListener listener = new OnGetDeviceListener() {
            @Override
            public void onFinish(String imei, String oaid, String androidId) {
                dismissUIProgress();
                // isLogging is cleared before the handoff, so the plugin's own login flow can run;
                // the final result comes back through onSdkLoginResult.
                isLogging = false;
                if (isRequestPermission) {
                    // After a login-time permission request the device identity is reset so that
                    // it can be rebuilt with the new access.
                    deviceInfo.resetDevice();
                }

                if (startEvent() != null) {
                    startEvent().login(activity);
                } else {
                    ToastUtils.toastShow(activity, "加载失败");
                    sdkCallback(2004, 0);
                }
            }
        };

        if (isRequestPermission) {
            requestDevicePermission(activity, listener);
        } else {
            listener.onFinish("", "", "");
        }
    }


    /**
     * The three UI helpers do nothing until initUserPlugin has set the plugin UI.
     */
    void showUIProgress(Activity activity, String text) {
        if (ui != null) {
            ui.showProgress(activity, text);
        }
    }

    void dismissUIProgress() {
        if (ui != null) {
            ui.dismissProgress();
        }
    }

    void showUIToast(String text) {
        if (ui != null) {
            ui.showToast(SDKRepeater.get().mainActivity, text);
        }
    }

    /**
     * Callback for the requests that pass this object to the connector: user detail and pay config
     * are handled, and any other request code is ignored.
     */
    @Override
    public void onResult(int reqCode, HttpResult result) {
        switch (reqCode) {
            case SDKConnectorImpl.USER_DETAIL:
                onUserInfoDetailResult(result);
                break;
            case SDKConnectorImpl.PAY_CONFIG:
                onPayConfigResult(result);
                break;
        }
    }

    /**
     * 账号信息
     */
    private void onUserInfoDetailResult(HttpResult<UserInfoData> result) {
        // Success needs a non-null result with code 0; on failure the server's message is shown
        // when it has one.
        boolean isSuccess = result == null || result.code != 0 ? false : true;
        if (!isSuccess) {
            showResultToast(result, "登录失败");
        }

        onSdkLoginResult(isSuccess, isSuccess ? result.data : null);
    }

    /**
     * 支付信息
     */
    private void onPayConfigResult(HttpResult<PayConfigData> result) {
        // A failed pay-config request reports pay status 0; on success the config is attached to
        // the pending pay parameters before the plugin pays. Nothing is reported when the plugin
        // is not ready.
        if (result == null || result.code != 0) {
            showResultToast(result, "支付失败");
            sdkCallback(3001, 0);
            return;
        }

        PluginEventHandler handler = PluginEventHandler.start();
        PayConfigData payConfig = result.data;
        currentPayParam.config = payConfig;

        if (handler != null && handler.isInitOK()) {
            Log.d("pay switch:" + payConfig.isSwitch);
            handler.event().pay(SDKRepeater.get().mainActivity, currentPayParam, payConfig.isSwitch);
        }
    }

    private void showResultToast(HttpResult result, String defaultMsg) {
        // Prefers the server's message and falls back to the default when the result or its
        // message is empty.
        String msg = (result == null || TextUtils.isEmpty(result.msg)) ? defaultMsg : result.msg;
        showUIToast(msg);
    }


    @Override
    public void switchAccount(Activity activity) {
        if (this.startEvent() != null) {
            this.startEvent().switchAccount(activity);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.i("sdk logout");
        if (this.startEvent() != null) {
            this.startEvent().logout(activity);
        }
    }

    @Override
    public void submitPlayerData(Activity activity, FSGamePlayerInfo data) {
        Log.d("submitData:" + data);
        if (this.startEvent() != null) {
            this.startEvent().onPlayerStatusChange(activity, data);
        }

        //数据类型为2时，修改引导标志位
        if (data.getDataType() == 2) {
            SDKCache.updateShowGuideTip(activity, data.getRoleId(), true);
        }

        mConnector.submitData2Server(data.getDataType(), data.getServerId(), data.getServerName(),
                data.getRoleId(), data.getRoleName(),
                data.getRoleLevel(), data.getRoleCreateTime());
    }

    @Override
    public void exit(Activity activity) {
        Log.d("exit");
        // Without a plugin, the activity is finished and the app exits directly.
        if (this.startEvent() != null) {
            this.startEvent().exit(activity);
        } else {
            activity.finish();
            CommonUtils.exitApp(activity);
        }
    }

    @Override
    public void pay(Activity activity, FSPayInfo payInfo) {
        // Not logged in reports pay status -11 and null pay info reports 0, both before any
        // request is made.
        if (!isLogged()) {
            ToastUtils.toastShow(activity, "未登录");
            this.sdkCallback(3001, -11);
            return;
        }
        if (payInfo == null) {
            ToastUtils.toastShow(activity, "支付参数不可为空");
            sdkCallback(3001, 0);
            return;
        }

        currentPayParam = new SDKPayParam(payInfo);
        // The reply comes back through onResult under the pay-config code, which reads the
        // currentPayParam set just above.
        mConnector.getPayInfo(payInfo.getRoleId(), this);
    }

    @Override
    public void showAd(Activity activity, int type, AdOptions options, AdListener listener) {
        if (this.startEvent() != null) {
            this.startEvent().showAd(activity, type, options, listener);
        }
    }

    @Override
    public <T> void addCustomData(String key, T value) {
        customData.putData(key, value);
    }

    @Override
    public <T> T getCustomData(String key, T defValue) {
        // Unchecked cast: the caller's type must match the stored value's type, or a
        // ClassCastException appears at the call site.
        return (T) customData.getData(key, defValue);
    }

    @Override
    public boolean isLogged() {
        return this.getCurrentUser() != null;
    }

    @Override
    public void dispatchEvent(int action, Bundle data) {
        if (this.startEvent() != null) {
            this.startEvent().dispatch(action, data);
        }
    }

    /**
     * Each lifecycle call goes to the plugin's activity listener first and then to the plugin
     * event; onRestart, handleIntent and onBackPressed reach only the listener.
     */
    @Override
    public void onCreate(Activity activity) {
        Log.w("onCreate");
        if (mActivityListener != null) {
            mActivityListener.onCreate(activity);
        }

        if (this.startEvent() != null) {
            this.startEvent().onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int type, int status, Intent data) {
        if (mActivityListener != null) {
            mActivityListener.onActivityResult(activity, type, status, data);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityResult(activity, type, status, data);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onStart(activity);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityStarted(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onPause(activity);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityPaused(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The permission helper sees the resume before the listener and the plugin do.
        permissionHelper.onResume(activity);
        if (mActivityListener != null) {
            mActivityListener.onResume(activity);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityResumed(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mActivityListener != null) {
            mActivityListener.onNewIntent(activity, intent);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onStop(activity);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityStopped(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onDestroy(activity);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityDestroyed(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onRestart(activity);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.handleIntent(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mActivityListener != null) {
            mActivityListener.onConfigurationChanged(activity, newConfig);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivityConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        if (mActivityListener != null) {
            mActivityListener.onSaveInstanceState(activity, savedInstanceState);
        }
        if (this.startEvent() != null) {
            this.startEvent().onActivitySaveInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (mActivityListener != null) {
            mActivityListener.onBackPressed(activity);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissionHelper.hasPermission(SDKRepeater.get().appContext, permission);
    }

    @Override
    public void requestPermission(Activity activity, String requestAction, PermissionHelper.PermissionGrantedCallback permissionGrantedCallback, PermissionHelper.PermissionDeniedCallback permissionDeniedCallback, String... permissions) {
        permissionHelper.requestPermission(activity, requestAction, permissionGrantedCallback, permissionDeniedCallback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles the permission result first, which drives callbacks such as those of
        // requestDevicePermission, before the listener and the plugin see it.
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mActivityListener != null) {
            mActivityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        if (this.startEvent() != null) {
            this.startEvent().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public Object call(String methodName, Object... params) {
        // Returns null both when no plugin has been started and when the plugin's method returns
        // null.
        if (this.startEvent() != null) {
            return this.startEvent().invokeMethod(methodName, params);
        }
        return null;
    }

    @Override
    public void setOverridePlugin(int pluginType, boolean override) {
        if (customData != null) {
            customData.putData(KEY_PLUGIN_STATE + pluginType, override);
        }
    }

    @Override
    public boolean isOverridePlugin(int pluginType) {
        // Flags that were never set read as false.
        return customData == null ?
                false : (boolean) customData.getData(KEY_PLUGIN_STATE + pluginType, false);
    }

}
