/*
 * Sends the SDK's analytics callbacks to the Kuaishou TurboAgent library. init configures
 * TurboAgent from GlobalConfig's app id, app name and sub-channel, then reports app activation. It
 * also registers activity pause and resume forwarding. Finally it reports a retention event based
 * on the days since an install time kept in StoreUtils. Status and custom events reach TurboAgent
 * only by name through reportKeyPathOptimization. Register, purchase, role creation, level-up and
 * server entry use TurboAgent's own calls, and login and tutorial callbacks report nothing.
 */
package com.ts.game.sdk.plugin.analytics.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.activity.ActivityLifeCycleManager;
import com.ts.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.DateUtil;
import com.ts.game.sdk.common.utils.StoreUtils;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.UParams;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.analytics.IAnalytics;

import java.util.Map;

public class KuaiShouAnalytics implements IAnalytics {
    @Override
    public void init(Context context, UParams extra) {

        // A failure building the config or initializing is only printed; onAppActive and the rest
        // of init still run after it.
        try{
            Log.d("TSDK","KuaiShouAnalytics init begin:");
            String appId = GlobalConfig.getInstance().getKsAppID();
            String appName = GlobalConfig.getInstance().getKsAppName();
            String channel = "channel_" + GlobalConfig.getInstance().getSubChannel();
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(TSApplicationWrapper.getCurrApplication())
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(TextUtils.isEmpty(channel) ? "default" : channel) // 渠道号
                    .setEnableDebug(false)
                    .build();
            TurboAgent.init(turboConfig);
        } catch (Exception e){e.printStackTrace();}

        TurboAgent.onAppActive();

        ActivityLifeCycleManager.getInstance().addListener(KuaiShouAnalytics.class.getName(), new ActivityLifeCycleWrapper(){
            @Override
            public void onPause(Activity activity) {
                TurboAgent.onPagePause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                TurboAgent.onPageResume(activity);
            }
        });

        // 次留相关
        try {
            // Only day counts 1 to 7, 14 and 30 trigger a retention report. Day 0, the first
            // launch when the install time is recorded, and every other count report nothing.
            switch (getDayAfterFirstInstall()) {
                case 1:
                    TurboAgent.onNextDayStay();
                    break;
                case 2:
                    TurboAgent.on2dayStay();
                    break;
                case 3:
                    TurboAgent.on3dayStay();
                    break;
                case 4:
                    TurboAgent.on4dayStay();
                    break;
                case 5:
                    TurboAgent.on5dayStay();
                    break;
                case 6:
                    TurboAgent.on6dayStay();
                    break;
                case 7:
                    TurboAgent.onWeekStay();
                    break;
                case 14:
                    TurboAgent.on14dayStay();
                    break;
                case 30:
                    TurboAgent.on30dayStay();
                    break;
            }
        } catch (Exception e) {
            Log.e(e);
            e.printStackTrace();
        }
        Log.d("TSDK","KuaiShouAnalytics init end.");
    }

    @Override
    public void onInitBegin() {
        // onCustomEvent ignores the property map, so passing null here is enough.
        onCustomEvent("ts_event_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        onCustomEvent("ts_event_init_suc", null);
    }

    @Override
    public void onLogin(int type, UUser info, boolean isSuc) {

    }

    @Override
    public void onLoginBegin() {
        onCustomEvent("ts_event_login_begin", null);
    }

    @Override
    public void onRegister(int type, UUser info, boolean isSuc) {
        TurboAgent.onRegister();
        Log.d("TSDK","KuaiShouAnalytics onRegister end.");
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        // Only the event name reaches TurboAgent; order details are not sent.
        onCustomEvent("ts_event_pay_begin", null);
    }

    @Override
    public void onPurchase(UOrder order) {
        // Floating division keeps the fraction, e.g. 1999 becomes 19.99. The same amount is
        // reported both as a payment and as a paid order.
        double price = order.getPrice().intValue() / 100.0;
        TurboAgent.onPay(price);
        TurboAgent.onOrderPayed(price);
        Log.d("TSDK","KuaiShouAnalytics onPurchase end.");
    }

    @Override
    public void onLevelUp(URoleData roleData) {
        // A role level that is not a decimal integer makes parseInt throw NumberFormatException
        // out of this method.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(roleData.getRoleLevel()));
        Log.d("TSDK","KuaiShouAnalytics onLevelUp end.");
    }

    @Override
    public void onCompleteTutorial(int step_id, String step_name) {

    }

    @Override
    public void onCreateRole(URoleData roleData) {
        // The role is identified to TurboAgent by its name alone.
        TurboAgent.onGameCreateRole(roleData.getRoleName());
        Log.d("TSDK","KuaiShouAnalytics onCreateRole end.");
    }

    @Override
    public void onEnterGame(URoleData roleData) {
        // The server type is always the fixed MixtureServer value; roleData is not read.
        TurboAgent.reportGameServer(ServerType.MixtureServer);
    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> eventInfo) {
        TurboAgent.reportKeyPathOptimization(eventName);
    }

    private int getDayAfterFirstInstall() {
        // When nothing is stored under ks_action_install_time (default 0), the method saves the
        // current time and returns 0. Later calls return DateUtil's day count between the stored
        // time and now.
        long time = StoreUtils.getLong(
                TSApplicationWrapper.getCurrApplication(), "ks_action_install_time", 0);

        if (time <= 0) {
            StoreUtils.putLong(TSApplicationWrapper.getCurrApplication(), "ks_action_install_time", System.currentTimeMillis());
        } else {
            return DateUtil.getDayBetweenTime(time, System.currentTimeMillis());
        }
        return 0;
    }



}
