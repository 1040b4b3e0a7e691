/*
 * Declares the coordinator between the game, the platform SDK and the server. It receives the
 * activity lifecycle and handles account, payment, ad and role-data requests. It also holds shared
 * state: the current user, game and float-window configs, account and order stores,
 * customer-service data and custom key-value data. HardCoreSDK reads getCurrentUser, writes
 * setCurrentUser and reports logins through onSdkLoginResult.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvilin.game.sdk.DeviceInfo;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.FSPayInfo;
import com.cyvilin.game.sdk.InitConfig;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.data.IAccountDB;
import com.cyvilin.game.sdk.data.IOrderDB;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.CustomerServiceData;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.http.entity.GameConfigData;
import com.cyvilin.http.entity.LoginData;
import com.cyvilin.http.entity.NoticeData;
import com.cyvilin.http.entity.UserInfoData;
import com.cyvilin.utils.PermissionHelper;

import java.util.List;

public interface IPresenter {
    void init(Activity activity, SDKCallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void handleIntent(Activity activity);

    void clear();

    // 隐藏浮点hideFloatWindow
    boolean hideWindow(boolean hide);

    void switchAccount(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void pay(Activity activity, FSPayInfo payInfo);

    void showAd(Activity activity, int type, AdOptions options, AdListener listener);

    void submitPlayerData(Activity activity, FSGamePlayerInfo playerInfo);

    void showPrivacyPolicy(Activity activity, boolean external,  SDKCallback.PrivacyPolicyCallBack privacyPolicyCallBack);

    void loginSDKCallback(UserInfoData userInfoData);

    /**
     * HardCoreSDK passes a ThirdPartyUserInfoData here, so that type is a LoginData as well as a
     * UserInfoData.
     */
    void onSdkLoginResult(boolean success, LoginData data);

    <T> void addCustomData(String key, T value);

    Object call(String methodName, Object... args);

    // channel配置的渠道key
    String getChannelKey();

    String getAgentId();

    String getSiteId();

    // 游戏版本号
    String getGameVersion();

    // 获取游戏id
    int getGameId();

    // 获取集团id
    int getCompanyId();

    // 获取sdk版本号
    String getSDKVersion();

    Bundle getMetaData();

    // 设备信息
    DeviceInfo getDeviceInfo();

    IAccountDB getAccountDB();

    IOrderDB getOrderDB();

    SDKParams getSDKConfig();

    SDKCallback getSDKCallBack();

    GameConfigData getGameConfig();

    FloatWinConfigData getFloatWinConfig();

    List<NoticeData> getNotices();

    String getGameBackgroundUrl();

    String getGameLoginUrl();

    List<AccountCache> getHistoryAccountList();

    void updateAccountCache(AccountCache accountCache);

    /**
     * getOpenId in HardCoreSDK returns an openid only when this is a ThirdPartyUserInfoData.
     */
    UserInfoData getCurrentUser();

    /**
     * HardCoreSDK calls this on a successful third-party login, before saving the account.
     */
    void setCurrentUser(UserInfoData user);

    void dispatchEvent(int eventId, Bundle data);

    boolean isLogged();

    void getRegisterAgreementUrl(IHttpCallback callback);
    /**
     * Both callbacks are from PermissionHelper; action is handed back to them.
     */
    void requestPermission(Activity activity, String action, PermissionHelper.PermissionGrantedCallback grantedCallback, PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions);
    boolean hasPermission(String permissionName);

    int getLoginType();

    void setLoginCallbackDelayed(boolean delayed);

    void popupPrivacyPolicyDialog(Activity activity, String type);
    void showSpecifyUrlPrivacyPolicyDialog(Activity activity, String agreementUrl, ICommonUI commonUI, SDKCallback.PrivacyPolicyCallBack privacyPolicyCallBack);

    void updateCustomerServiceData(List<CustomerServiceData.Config> configs);
    List<CustomerServiceData.Config> getCustomerServiceData();

    /**
     * Hands out the IConnector that server requests go through.
     */
    IConnector openConnection();

    <T> T getCustomData(String key, T defaultT);

    void setDebug(boolean debug);

    void setInitConfig(InitConfig initConfig);
    InitConfig getInitConfig();

    /**
     * isOverridePlugin reads back the flag set here for a plugin type.
     */
    void setOverridePlugin(int pluginType, boolean override);
    boolean isOverridePlugin(int type);
}
