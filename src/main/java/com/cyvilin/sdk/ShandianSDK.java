/*
 * Bridges the host SDK's HardCoreSDK base to the TSPlatform service for init, login, role data,
 * payment, logout and exit. Init runs in two stages. First, onFirstInit reads the app id and key
 * from the SDK config and shows the privacy protocol. Then onPostInit calls initSDK, either
 * directly when the first stage already ran or after that stage succeeds. Login hands the platform
 * token and user id to thirdPartyAuthLogin, pay maps the order into a platform order, and
 * isLogoutCallback keeps the base logout from running twice per session. Activity lifecycle calls
 * go to the base class first and then to the platform.
 */
package com.cyvilin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.HardCoreSDK;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.http.entity.OrderExtBean;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.utils.Utils;
import com.ts.game.sdk.TSPlatform;
import com.ts.game.sdk.data.UInitParams;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.IInitListener;
import com.ts.game.sdk.service.ILogoutListener;
import com.ts.game.sdk.service.IPrivacyListener;
import com.ts.game.sdk.service.login.ILoginListener;
import com.ts.game.sdk.service.pay.IPayListener;

public class ShandianSDK extends HardCoreSDK {
    /**
     * Keys looked up in the SDK config for the platform app id and key.
     */
    static final String SHANDIAN_APP_ID = "SHANDIAN_APP_ID";
    static final String SHANDIAN_APP_KEY = "SHANDIAN_APP_KEY";

    private static ShandianSDK instance;
    /**
     * Set as soon as onFirstInit starts, whatever the protocol result, so onPostInit then calls
     * initSDK directly.
     */
    private boolean isPreInit = false;
    /**
     * True once the base logout has run for the current session. It is cleared by a new login, by
     * reset, and before an explicit logout.
     */
    private boolean isLogoutCallback = false;

    /**
     * Read from the config in onFirstInit; appId is also sent with each login.
     */
    private String appId;
    private String appKey;

    /**
     * Shared by ShandianPay and ShandianUser, so all plugins see the same init and logout state.
     */
    public static ShandianSDK getInstance() {
        if (instance == null) {
            instance = new ShandianSDK();
        }
        return instance;
    }

    @Override
    public void onFirstInit(final Activity activity, IPresenter presenter, final IPluginEvent.OnFirstInitListener listener) {
        isPreInit = true;
        SDKParams sdkParams = presenter.getSDKConfig();
        appId = sdkParams.getString(SHANDIAN_APP_ID);
        appKey = sdkParams.getString(SHANDIAN_APP_KEY);
        // The platform gets onCreate here, before the protocol or init calls.
        TSPlatform.getInstance().onCreate(activity);
        UInitParams initParams = new UInitParams(appId, appKey);
        TSPlatform.getInstance().showProtocol(activity, initParams, new IPrivacyListener() {
            @Override
            public void onSuccess() {
                Log.d("get protocol success");
                if (listener != null) {
                    listener.onResult(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("get protocol failed. code:" + code + ";msg:" + msg);
                if (listener != null) {
                    listener.onResult(0);
                }
            }
        });
    }

    /**
     * Marks init as in progress, then starts platform init, whose success or failure updates the
     * base init status.
     */
    private void initSDK(final Activity activity) {
        changeInitStatusProgress();
        TSPlatform.getInstance().init(activity, new IInitListener() {
            @Override
            public void onInitSuccess() {
                Log.d("sdk init success");
                changeInitStatusSuccess(activity);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Log.e("sdk init failed. code:" + code + ";msg:" + msg);
                changeInitStatusFailed();
                // After the status change, the base init-failed callback is also raised.
                ShandianSDK.this.onInitFailed();
            }
        });
        // Logouts started from the platform side go through logoutCallback, so they reach the game
        // only once per session.
        TSPlatform.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onLogout() {
                Log.d("sdk logout. game to logout");
                logoutCallback(activity);
            }
        });
    }

    @Override
    protected boolean onPostInit(SDKParams sdkParams) {
        super.onPostInit(sdkParams);
        Log.d(getClass().getSimpleName() + " init");
        // Init starts only while initStatus is still INIT_NON.
        if (initStatus == INIT_NON) {
            if (isPreInit) {
                initSDK(getMainActivity());
            } else {
                // Without the first stage, the protocol runs now and platform init follows only on
                // result 1. On result 0, init is not started here.
                onFirstInit(getMainActivity(), iPresenter, result -> {
                    if (1 == result) {
                        initSDK(getMainActivity());
                    }
                });
            }
        }
        // Returns true whether or not init was started.
        return true;
    }

    @Override
    public void login(Activity activity) {
        // When checkLoginStatus returns false, nothing is sent to the platform.
        if (!checkLoginStatus()) {
            return;
        }
        TSPlatform.getInstance().login(activity, new ILoginListener() {
            @Override
            public void onLoginSuccess(UUser userInfo) {
                Log.d("sdk login success." + userInfo.getUid());
                // A new session: its logout from the user center must reach the game again.
                isLogoutCallback = false;
                // The platform token, user id and name, together with appId, go to the host's
                // third-party auth login to finish signing in.
                ThirdPartyLoginParams params = new ThirdPartyLoginParams();
                params.accessToken = userInfo.getToken();
                params.appid = appId;
                params.openid = userInfo.getUid();
                params.unionName = userInfo.getName();
                thirdPartyAuthLogin(params);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                Log.e("登陆失败:(" + code + ")" + msg);
                ShandianSDK.this.onLoginFailed();
            }
        });
    }


    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo) {
        // The base class receives the data before the null and empty role id checks.
        super.submitRoleData(activity, playerInfo);
        if (playerInfo == null || TextUtils.isEmpty(playerInfo.getRoleId())) {
            return;
        }
        URoleData data = new URoleData();
        int type;
        // Maps the host data type to the platform's: 2 becomes 1, 3 becomes 2, and anything else
        // becomes 3. Example: data type 5 is sent as 3.
        if (playerInfo.getDataType() == 2) {
            type = 1;
        } else if (playerInfo.getDataType() == 3) {
            type = 2;
        } else {
            type = 3;
        }
        long createTime = playerInfo.getRoleCreateTime();
        data.setType(type);
        data.setServerID(playerInfo.getServerId());
        data.setServerName(playerInfo.getServerName());
        data.setRoleID(playerInfo.getRoleId());
        data.setRoleName(playerInfo.getRoleName());
        data.setRoleLevel(playerInfo.getRoleLevel() + "");
        data.setVip("0");
        // Times are sent in seconds, so a create time of 1500000 ms becomes 1500. The level-up
        // time is always the current time.
        data.setCreateTime(createTime / 1000);
        data.setLastLevelUpTime(System.currentTimeMillis() / 1000);
        TSPlatform.getInstance().submit(activity, data);
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so the next logout after a reset reaches the base class.
        isLogoutCallback = false;
    }

    @Override
    public void pay(Activity activity, SDKPayParam sdkPayParam) {
        // A missing param or order fails at once without calling the platform.
        if (sdkPayParam == null || sdkPayParam.order == null) {
            onPayFailed();
            Log.w("参数有误");
            return;
        }
        OrderExtBean orderExtBean = null;
        // When ext is present it is parsed as JSON, and its productId replaces the goods id. If
        // parsing yields null, the goods id is used.
        if (!TextUtils.isEmpty(sdkPayParam.order.ext)) {
            orderExtBean = Utils.fromJson(sdkPayParam.order.ext, OrderExtBean.class);
        }
        UOrder order = new UOrder();
        String productId;
        if (orderExtBean == null) {
            productId = sdkPayParam.getGoodsId();
        } else {
            productId = orderExtBean.productId;
        }
        order.setProductID(productId);
        order.setProductName(sdkPayParam.getGoodsName());
        order.setProductDesc(sdkPayParam.getGoodsName());
        order.setRoleID(sdkPayParam.getRoleId());
        order.setRoleName(sdkPayParam.getRoleName());
        order.setRoleLevel(sdkPayParam.getRoleLevel() + "");

        // The VIP level is always sent as 0, as in submitRoleData.
        order.setVip("0");

        order.setServerID(sdkPayParam.getServerId());
        order.setServerName(sdkPayParam.getServerName());
        // The price is taken from amountConvertCent, and the currency is fixed to CNY.
        order.setPrice(sdkPayParam.amountConvertCent());
        order.setCurrency("CNY");
        order.setCpOrderID(sdkPayParam.order.orderid);
        order.setExtra(sdkPayParam.getExtension());
        // Success and cancel reach the base through notifyHardcorePayResultCallback with 1 and -1;
        // failure goes through onPayFailed.
        TSPlatform.getInstance().pay(activity, order, new IPayListener() {
            @Override
            public void onPaySuccess(UOrder order) {
                notifyHardcorePayResultCallback(1);
            }

            @Override
            public void onPayFailed(UOrder order, String msg) {
                Log.e("支付失败：" + msg);
                ShandianSDK.this.onPayFailed();
            }

            @Override
            public void onPayCanceled(UOrder order) {
                notifyHardcorePayResultCallback(-1);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Cleared first so a game-initiated logout always reaches the base. If the platform's
        // logout listener fires during the call below, that call runs the base logout and the one
        // after it returns early, so the base still runs once.
        isLogoutCallback = false;
        TSPlatform.getInstance().logout(activity);
        logoutCallback(activity);
    }

    private void logoutCallback(Activity activity) {
        // A second logout in the same session is only logged.
        if (isLogoutCallback) {
            Log.d("logout callback");
            return;
        }
        // The flag is set only after the base logout returns.
        super.logout(activity);
        isLogoutCallback = true;
    }

    @Override
    public void exit(Activity activity) {
        // Exit is handed wholly to the platform; the base exit is not called.
        TSPlatform.getInstance().exit(activity);
    }


    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook calls the base first, then forwards the same arguments to the
        // platform.
        super.onStart(activity);
        TSPlatform.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        TSPlatform.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        TSPlatform.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        TSPlatform.getInstance().onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        TSPlatform.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        TSPlatform.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        TSPlatform.getInstance().onRestart(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        TSPlatform.getInstance().onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        TSPlatform.getInstance().onConfigurationChanged(activity, newConfig);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        TSPlatform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        TSPlatform.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
