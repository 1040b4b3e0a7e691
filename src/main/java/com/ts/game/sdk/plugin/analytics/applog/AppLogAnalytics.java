/*
 * Sends the SDK's analytics callbacks to the AppLog library. init builds an InitConfig from
 * GlobalConfig's app id and sub-channel and starts AppLog on the current application. It then
 * registers a listener that passes activity pause and resume on to AppLog. Login, register,
 * purchase, role creation and level-up use GameReportHelper's game events. The other callbacks go
 * through customEvent to AppLog.onEventV3 with a JSON payload or null. The reporting methods call
 * AppLog without checking whether init succeeded.
 */
package com.ts.game.sdk.plugin.analytics.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.activity.ActivityLifeCycleManager;
import com.ts.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.UParams;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.analytics.IAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogAnalytics implements IAnalytics {
    @Override
    public void init(Context context, UParams params) {
        // A failure while building the config or starting AppLog is logged and swallowed, so init
        // returns normally and still registers the lifecycle listener below.
        try {
            Log.d("TSDK","AppLogAnalytics init begin:");
            String appID = GlobalConfig.getInstance().getOeAppID();
            Log.d("TSDK","AppLogAnalytics appID ："+appID);
            // The channel sent to AppLog is the sub-channel with a "channel_" prefix, e.g.
            // sub-channel 12 gives "channel_12".
            String channelName = "channel_" + GlobalConfig.getInstance().getSubChannel();
            InitConfig config = new InitConfig(appID, channelName);
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setEnablePlay(true);
            config.setMacEnable(false);
            config.setAndroidIdEnabled(false);
            config.setLogEnable(false);
            config.setAutoStart(true);
            AppLog.setEncryptAndCompress(true);
            // The Context argument is not used; AppLog is started on the application held by
            // TSApplicationWrapper.
            AppLog.init(TSApplicationWrapper.getCurrApplication(),config);
            Log.d("TSDK","AppLogAnalytics init end.");
        } catch (Exception e){
            Log.e("TSDK","AppLogAnalytics::init failed with exception:" + e.getMessage(),e);
            e.printStackTrace();
        }
        // The listener is keyed by this class name in ActivityLifeCycleManager and passes each
        // activity pause and resume on to AppLog.
        ActivityLifeCycleManager.getInstance().addListener(AppLogAnalytics.class.getName(), new ActivityLifeCycleWrapper(){
            @Override
            public void onPause(Activity activity) {
                Log.d("TSDK","AppLogAnalytics::onPause");
                AppLog.onPause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                Log.d("TSDK","AppLogAnalytics::onResume");
                AppLog.onResume(activity);
            }
        });
    }

    @Override
    public void onInitBegin() {
        // Status events with no properties pass null straight to onEventV3 as the payload.
        customEvent("ts_event_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        customEvent("ts_event_init_suc", null);
    }

    @Override
    public void onLoginBegin() {
        customEvent("ts_event_login_begin", null);
    }

    @Override
    public void onLogin(int loginType, UUser loginInfo, boolean isSuc) {
        // The uid is set before the event is reported, so the event is tied to this user. Only a
        // login that succeeded gets here; its method is named from the account type as a
        // register's is.
        AppLog.setUserUniqueID(loginInfo.getUid());
        // Type codes map as 3 to silent, 2 to phone and 1 to username; any other code, e.g. 0,
        // gives "unknown". The success flag sent is the constant true.
        GameReportHelper.onEventLogin(loginType == 3 ? "silent" : loginType == 2 ? "phone" : loginType == 1 ? "username" : "unknown", true);
        Log.d("TSDK","AppLogAnalytics onLogin end.");
    }

    @Override
    public void onRegister(int register_type, UUser loginInfo, boolean isSuc) {
        AppLog.setUserUniqueID(loginInfo.getUid());
        String str_type = "unknown";
        switch (register_type) {
            case 3:
                str_type = "silent";
                break;

            case 2:
                str_type = "phone";
                break;

            case 1:
                str_type = "username";
                break;
        }

        // Unlike onLogin, the caller's isSuc is passed through as the success flag.
        GameReportHelper.onEventRegister(str_type, isSuc);

        Log.d("TSDK","AppLogAnalytics onRegister end.");
    }

    @Override
    public void onPurchaseBegin(UOrder order) {

        // The price is put as getPrice returns it, while onPurchase divides it by 100. Count is
        // fixed at 1 and currency at CNY.
        JSONObject event = new JSONObject();
        try {
            event.put("productID", order.getProductID());
            event.put("productName", order.getProductName());
            event.put("productDesc", order.getProductDesc());
            event.put("price", order.getPrice());
            event.put("count", 1);
            event.put("currency", "CNY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("ts_event_pay_begin", event);

        Log.d("TSDK","AppLogAnalytics onPurchaseBegin end.");
    }

    @Override
    public void onPurchase(UOrder order) {
        // Integer division by 100 truncates, so a price of 1999 reports 19 and 99 reports 0.
        int price = order.getPrice().intValue() / 100;
        GameReportHelper.onEventPurchase("game_pay", order.getProductName(),
                order.getProductID(), 1, getPayType(order.getPayType()), "CNY", true, price);

        Log.d("TSDK","AppLogAnalytics onPurchase end.");
    }

    @Override
    public void onCreateRole(URoleData roleData) {
        // The role key joins server id and role id with an underscore, e.g. server 3 and role 1001
        // give "3_1001".
        GameReportHelper.onEventCreateGameRole(roleData.getServerID() + "_" + roleData.getRoleID());
        Log.d("TSDK","AppLogAnalytics onCreateRole end.");
    }

    @Override
    public void onEnterGame(URoleData roleData) {
        JSONObject event = new JSONObject();
        try {
            event.put("roleID", roleData.getRoleID());
            event.put("serverID", roleData.getServerID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("ts_event_enter_game", event);
    }

    @Override
    public void onLevelUp(URoleData roleData) {
        // getRoleLevel is parsed as a decimal integer. A null or non-numeric level throws
        // NumberFormatException out of this method.
        GameReportHelper.onEventUpdateLevel(Integer.valueOf(roleData.getRoleLevel()));
    }

    /**
     * Tutorial completion is not reported to AppLog.
     */
    @Override
    public void onCompleteTutorial(int step_id, String step_name) {

    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> eventInfo) {
        JSONObject event = new JSONObject();
        // A null or empty map leaves the payload as an empty JSON object, not null. A key whose
        // value JSONObject rejects is skipped, and the remaining keys are still copied.
        if (null != eventInfo && eventInfo.size() > 0) {
            for (String key : eventInfo.keySet()) {
                try {
                    event.put(key, eventInfo.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        customEvent(eventName, event);
    }

    private void customEvent(String event_name, JSONObject event_value) {
        AppLog.onEventV3(event_name, event_value);
    }

    /**
     * Turns the SDK's numeric pay type into the name sent with the purchase event. Codes outside 1
     * to 7 give "unknown".
     */
    private String getPayType(int pay_type) {
        String stype = "unknown";
        switch (pay_type) {
            case 1:
                stype = "alipay";
                break;
            case 3:
                stype = "weixin";
                break;
            case 5:
                stype = "appstore";
                break;
            case 2:
                stype = "union";
                break;
            case 7:
                stype = "alipay_h5";
                break;
            case 6:
                stype = "weixin_h5";
                break;
            case 4:
                stype = "xcoin";
                break;
        }
        return stype;
    }
}
