/*
 * Builds one adapter per plugin type in a map and creates each adapter's plugin at construction.
 * It then routes SDK calls and Activity lifecycle callbacks to whichever plugins loaded. Each
 * routed call finds its plugin through getPlugin, which yields null for an unregistered or
 * unloaded type, so the step is skipped for an absent plugin. Login, logout, pay and player-status
 * calls fan out to the user, push, analytics and ad plugins in turn. buildPlugin and reloadPlugin
 * choose between a loaded plugin and an adapter's default, and set the presenter's override flag
 * when a default is chosen.
 */
package com.cyvilin.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.BasePay;
import com.cyvilin.game.sdk.base.BaseUser;
import com.cyvilin.game.sdk.base.IActivityListener;
import com.cyvilin.game.sdk.base.IAd;
import com.cyvilin.game.sdk.base.IAnalytics;
import com.cyvilin.game.sdk.base.IDownload;
import com.cyvilin.game.sdk.base.IPay;
import com.cyvilin.game.sdk.base.IPlugin;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IPush;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.base.IUser;
import com.cyvilin.game.sdk.plugin.ad.AdListener;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.http.entity.UserInfoData;

import java.util.HashMap;
import java.util.Map;

/**
 * It manages all of the plugins, invoke its callback
 * in the Activity, which is always to use the {@link PluginEventHandler} to invoke this class.
 */
class PluginEventImpl implements IPluginEvent {

    /**
     * Kept from construction and passed to first-init, onCreated and ad init; it also receives the
     * override marks.
     */
    private IPresenter mPresenter;

    /**
     * Hold all of the {@link AbsPluginAdapter}.
     * Keys: 1 user, 2 pay, 3 push, 4 share, 5 analytics, 6 download, 7 ad.
     */
    private Map<Integer, AbsPluginAdapter> pluginAdapters;

    /**
     * Init all plugin adapter.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    PluginEventImpl(IPresenter iPresenter) {
        this.mPresenter = iPresenter;

        // Each key is the type number that getAdapter looks up. AnalyticsPluginAdapter sits under
        // 5 and its own getPluginType also returns 5, and push sits under 3, so the literals 5 and
        // 3 used by the event methods find these adapters.
        pluginAdapters = new HashMap<>();
        pluginAdapters.put(IUser.PLUGIN_TYPE, new UserPluginAdapter());
        pluginAdapters.put(IPay.PLUGIN_TYPE, new PayPluginAdapter());
        pluginAdapters.put(3, new PushPluginAdapter());
        pluginAdapters.put(4, new SharePluginAdapter());
        pluginAdapters.put(5, new AnalyticsPluginAdapter());
        pluginAdapters.put(IDownload.PLUGIN_TYPE, new DownloadPluginAdapter());
        pluginAdapters.put(IAd.PLUGIN_TYPE, new AdPluginAdapter());

        // The try wraps the whole loop, so an exception from one create is printed and ends the
        // loop. Adapters later in the HashMap's unspecified iteration order then keep a null
        // plugin and read as not installed.
        try {
            for (AbsPluginAdapter adapter : pluginAdapters.values()) {
                adapter.create(iPresenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string rather than null when no user plugin is loaded.
     */
    @Override
    public String getPluginName() {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            return userPlugin.getPluginName();
        }

        return "";
    }

    @Override
    public String getCustomVersion() {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            return userPlugin.getCustomVersion();
        }

        return "";
    }

    @Override
    public IUI getPluginUI() {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            return userPlugin.getOwnerUI();
        }
        return null;
    }

    /**
     * True only when the type has a registered adapter whose plugin loaded; a default plugin does
     * not count.
     */
    @Override
    public boolean isSupportPlugin(int pluginType) {
        return getPlugin(pluginType) != null;
    }

    @Override
    public IActivityListener getActivityListener() {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            return userPlugin.getActivityListener();
        }
        return null;
    }

    /**
     * Only the user plugin gets the first-init call, and with no user plugin the listener is never
     * called.
     */
    @Override
    public void onFirstInit(Activity activity, OnFirstInitListener listener) {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            userPlugin.onFirstInit(activity, mPresenter, listener);
        }
    }

    /**
     * This is the second phase after construction: each adapter's onCreated runs, where
     * PayPluginAdapter calls init on its plugin. An exception ends the loop, as in the
     * constructor.
     */
    @Override
    public void pluginCreated() {
        try {
            for (AbsPluginAdapter adapter : pluginAdapters.values()) {
                adapter.onCreated(mPresenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity) {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            userPlugin.login(activity);
        }
    }

    /**
     * On success, the uid as a string becomes both the push alias and the analytics login id,
     * while the ad plugin gets the user name. userInfoData is read only in that branch, and a
     * BaseUser plugin is told the outcome either way.
     */
    @Override
    public void onLoginFinished(boolean success, UserInfoData userInfoData) {
        if (success) {
            // 登录成功后绑定用户
            IPush push = getPlugin(3);
            String userId = String.valueOf(userInfoData.uid);
            if (null != push) {
                push.addAlias(userId);
            }
            // 设置统计登录
            IAnalytics analytics = getPlugin(5);
            if (null != analytics) {
                analytics.login(userId, userInfoData);
            }
            // 广告登录
            IAd ad = getPlugin(IAd.PLUGIN_TYPE);
            if (null != ad) {
                ad.login(userInfoData.uname);
            }
        }

        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin && userPlugin instanceof BaseUser) {
            // 通知用户插件登录结果
            ((BaseUser) userPlugin).onPostLogin(success);
        }
    }

    /**
     * Analytics logout runs right after the user plugin's logout call, without waiting for
     * onLogoutFinished.
     */
    @Override
    public void logout(Activity activity) {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            userPlugin.logout(activity);
        }
        // 统计登出
        IAnalytics analytics = getPlugin(5);
        if (null != analytics) {
            analytics.logout();
        }
    }

    /**
     * The success flag is not read: the push alias is removed whenever alias is non-empty, and the
     * user plugin is reset either way.
     */
    @Override
    public void onLogoutFinished(boolean success, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            IPush push = getPlugin(3);
            if (null != push) {
                push.removeAlias(alias);
            }
        }
        IUser user = getPlugin(IUser.PLUGIN_TYPE);
        if (user != null) {
            user.reset();
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        if (null != userPlugin) {
            userPlugin.switchLogin(activity);
        }
    }

    @Override
    public void exit(Activity activity) {
        // The user adapter is never null, since key 1 is registered in the constructor. If the user
        // plugin does not support "exit", including when none is installed, the default user
        // plugin handles exit. The false flag leaves the override mark untouched.
        if (getAdapter(IUser.PLUGIN_TYPE).isSupport("exit")) {
            IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
            if (null != userPlugin) {
                userPlugin.exit(activity);
            }
        } else {
            ((IUser) getDefaultPlugin(IUser.PLUGIN_TYPE, false)).exit(activity);
        }

        // Analytics exit runs after whichever plugin handled the exit.
        IAnalytics analytics = getPlugin(5);
        if (null != analytics) {
            analytics.exit();
        }
    }

    @Override
    public void onExitFinished(boolean success) {
    }

    @Override
    public void pay(Activity activity, SDKPayParam payParam, boolean forcePayPlugin) {
        // For the pay type, buildPlugin does not return null here. A forced override returns the
        // adapter's default, and a missing channel plugin also falls back to that default, which
        // is a new DefaultSDKPay.
        IPay pay = buildPlugin(IPay.PLUGIN_TYPE, forcePayPlugin);
        pay.pay(activity, payParam);
        // 设置正式支付调用
        IAnalytics analytics = getPlugin(5);
        // Analytics records the payment with a count of 1 once the pay call has started.
        if (null != analytics) {
            // 这里amount是以分为单位,需要转化成元
            analytics.pay(payParam.amountConvertYuan(), payParam.getGoodsName(), 1);
        }
    }

    @Override
    public void onPayFinished(boolean success) {
    }

    @Override
    public void onPlayerStatusChange(Activity activity, FSGamePlayerInfo info) {
        // Role data reaches the user plugin only when it reports support for the method name
        // submitExtraData; the check does not use submitRoleData.
        if (getAdapter(IUser.PLUGIN_TYPE).isSupport("submitExtraData")) {
            IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
            if (null != userPlugin) {
                userPlugin.submitRoleData(activity, info);
            }
        }

        IAnalytics analytics = getPlugin(5);
        if (null != analytics) {
            analytics.uploadData(info);
        }

        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        // Analytics receives every update, but the ad plugin receives only those with data type 3.
        if (ad != null && info.getDataType() == 3) {
            ad.onPlayerStatusChange(info);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public Object invokeMethod(String methodName, Object... args) {
        IUser userPlugin = getPlugin(IUser.PLUGIN_TYPE);
        // Named calls go only to BaseUser subclasses. A null or any other user plugin fails the
        // instanceof test, which logs a warning and yields null.
        if (userPlugin instanceof BaseUser) {
            return ((BaseUser) userPlugin).call(methodName, args);
        } else {
            Log.w("An unsupported method was called.");
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // 推送
        IPush push = getPlugin(3);
        if (null != push) {
            push.startPush();
        }

        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            ad.onActivityDestroy(activity);
        }
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returns the user or pay plugin for the given type, or the default one when it is forced
     * and supported. Returns null for other types.
     */
    public <T extends IPlugin> T buildPlugin(int pluginType, boolean forcePlugin) {
        switch (pluginType) {
            // For the user type, the default replaces the loaded plugin only when forcePlugin is
            // set and the plugin is a BaseUser whose supportOverridePlugin is true. Otherwise the
            // loaded plugin is returned, and it may be null.
            case IUser.PLUGIN_TYPE:
                IUser userPlugin = getPlugin(pluginType);
                if (forcePlugin && userPlugin instanceof BaseUser && ((BaseUser) userPlugin).supportOverridePlugin()) {
                    Log.d("use def UserPluginAdapter");
                    return getDefaultPlugin(pluginType, true);
                } else {
                    // use the user plugin
                    Log.d("use channel UserPluginAdapter");
                    return (T) userPlugin;
                }
            case IPay.PLUGIN_TYPE:
                IPay payPlugin = getPlugin(pluginType);
                // The pay type applies the same override rule through BasePay.
                if (forcePlugin && payPlugin instanceof BasePay && ((BasePay) payPlugin).supportOverridePlugin()) {
                    Log.d("use def PayPluginAdapter");
                    return getDefaultPlugin(pluginType, true);
                } else {
                    // use the channel/default pay plugin
                    Log.d("use channel PayPluginAdapter");
                    // Unlike the user case, a missing pay plugin falls back to the default and
                    // marks the override, so pay calls still get a handler.
                    if (null == payPlugin) {
                        Log.w("channel PayPluginAdapter is null, use default PayPluginAdapter");
                        mPresenter.setOverridePlugin(pluginType, true);
                        payPlugin = getDefaultPlugin(pluginType, true);
                    }
                    return (T) payPlugin;
                }
        }
        // Any other type, such as push, analytics or ad, returns null.
        return null;
    }

    /**
     * Reload the user plugin.
     */
    public void reloadPlugin(int pluginType, boolean forcePlugin) {
        // Only the user type is reloaded, and other types are ignored. Example: with forcePlugin
        // true and a BaseUser that supports override, the built plugin is the adapter's default.
        // It differs by identity from the current one, so the adapter swaps it in and later
        // getPlugin calls return it.
        if (pluginType == IUser.PLUGIN_TYPE) {
            IUser plugin = buildPlugin(pluginType, forcePlugin);
            IUser oldPlugin = getPlugin(pluginType);
            if (plugin != oldPlugin) {
                getAdapter(pluginType).updatePlugin(plugin);
            }
        }
    }

    @Override
    public void dispatch(int actionID, Bundle argument) {
        // Other action IDs are ignored. For registration, analytics needs a non-null argument,
        // while the ad plugin registers with an empty account when the argument is null.
        if (actionID == REGISTER_EVENT) {
            IAnalytics analytics = getPlugin(5);
            if (null != analytics && argument != null) {
                analytics.register(argument.getString("ActionCode.Argument.account", ""),
                        argument.getInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", 0));
            }

            IAd ad = getPlugin(IAd.PLUGIN_TYPE);
            if (ad != null) {
                ad.register(argument == null ? "" : argument.getString("ActionCode.Argument.account", ""));
            }

        } else if (actionID == CREATED_ORDER_EVENT) {
            IAnalytics analytics = getPlugin(5);
            // The order comes from the bundle's serializable entry and is cast to SDKPayParam.
            if (null != analytics && argument != null) {
                analytics.createPayOrder(
                        (SDKPayParam) argument.getSerializable("ActionCode.Argument.data"));
            }
        }
    }

    @Override
    public void showAd(Activity activity, int type, AdOptions adOptions, AdListener adListener) {
        Log.d("showAd");
        IAd ad = getPlugin(IAd.PLUGIN_TYPE);
        if (ad != null) {
            // The ad plugin is initialised lazily on its first show. Without an InitConfig the
            // show is dropped; otherwise the device id is set before init runs with the presenter.
            if (!ad.isInited()) {
                if (mPresenter.getInitConfig() == null) {
                    Log.e("Unable show ad because the InitConfig is not set");
                    return;
                }
                ad.setDevice(mPresenter.getDeviceInfo().getDeviceId());
                ad.init(mPresenter);
            }
            // The current user, when there is one, is logged in to the ad plugin on every show
            // before the ad is shown.
            if (mPresenter.getCurrentUser() != null) {
                ad.login(mPresenter.getCurrentUser().uname);
            }
            ad.showAd(activity, type, adOptions, adListener);
        }

    }

    @Override
    public boolean download(Activity activity, String url, boolean showInstallDialog,
                            boolean showNotification, IDownload.OnDownloadCancelListener cancelListener) {
        // Returns false when no download plugin is loaded; otherwise returns the plugin's own
        // result.
        IDownload download = getPlugin(IDownload.PLUGIN_TYPE);
        if (download != null) {
            return download.download(activity, url, showInstallDialog, showNotification, cancelListener);
        }
        return false;
    }

    /**
     * Returns the plugin based on the type specified,
     * or null if no plugin was installed.
     */
    <T extends IPlugin> T getPlugin(int pluginType) {
        // For a registered adapter with a null plugin, isPluginInstalled logs a warning, so every
        // lookup of an absent plugin logs. The cast is unchecked: the caller's declared type must
        // match the stored plugin, or a ClassCastException appears at the caller's assignment.
        AbsPluginAdapter adapter = getAdapter(pluginType);
        if (adapter != null && adapter.isPluginInstalled()) {
            return (T) adapter.getOwnerPlugin();
        }
        return null;
    }

    /**
     * Returns the plugin adapter based on the type specified,
     * or null if no adapter is registered for it.
     */
    private AbsPluginAdapter getAdapter(int pluginType) {
        // No value stored in the map is null, so null here means the constructor never registered
        // the type.
        if (pluginAdapters.containsKey(pluginType)) {
            return pluginAdapters.get(pluginType);
        }
        return null;
    }

    /**
     * Returns the default plugin based on the type specified,
     * or null if no default plugin.
     */
    private <T extends IPlugin> T getDefaultPlugin(int pluginType, boolean forcePlugin) {
        // Callers pass only the user and pay types, both registered in the constructor, so an
        // adapter is found. With forcePlugin true, the presenter's override flag for the type is
        // set before the default is built.
        AbsPluginAdapter adapter = getAdapter(pluginType);
        if (forcePlugin) {
            // Need to be marked once
            mPresenter.setOverridePlugin(pluginType, true);
        }
        return (T) adapter.getDefaultPlugin();
    }
}
