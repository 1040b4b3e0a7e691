/*
 * Holds process-wide SDK settings in one lazily created instance: launch values from
 * setInitParams, a server SdkConfig from setConfig, legal URLs, role data, a channel suffix from
 * packaging SDKs and key-value pairs read from ts_dev.properties. Most getters guard against a
 * missing SdkConfig by returning an empty string, false, 0 or null. The ID card check, normal
 * login and floating view switches instead default to true, so those features stay on until a
 * config arrives. A flag from SdkConfig counts as on only when its stored state equals exactly 1.
 * loadLocalParams must run before getLocalConfig or getLocalConfigs, or they log an error and
 * return null.
 */
package com.ts.game.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.AppUtils;
import com.ts.game.sdk.common.utils.MetaDataUtils;
import com.ts.game.sdk.config.SdkConfig;
import com.ts.game.sdk.data.LegalUrls;
import com.ts.game.sdk.data.UInitParams;
import com.ts.game.sdk.data.UParams;
import com.ts.game.sdk.data.URoleData;

import java.util.Map;

public class GlobalConfig {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static GlobalConfig instance;

    private String appID, appKey;

    private URoleData uRoleData;

    private UParams localParams;

    private String channelIdExt;

    private int orientation;

    private SdkConfig config;

    private LegalUrls protocolInfo;

    /**
     * Starts at 0 and changes only when the TSDK_CHANNEL_ID meta-data parses as an integer.
     */
    private Integer subChannelID=0;

    private GlobalConfig() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GlobalConfig getInstance() {
        if (instance == null)
            instance = new GlobalConfig();
        return instance;
    }

    private void parseSubChannel(){
        // Reads manifest meta-data through the application held by TSApplicationWrapper, so that
        // application must already be set when this runs.
        String value= MetaDataUtils.getMetaData(TSApplicationWrapper.getCurrApplication(),"TSDK_CHANNEL_ID");
        if(!TextUtils.isEmpty(value)){
            try{
                // For example, "12" becomes 12. A value such as "a1" throws NumberFormatException,
                // which the catch below swallows, so subChannelID keeps its earlier value.
                subChannelID=Integer.valueOf(value).intValue();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelIdExt() {
        return channelIdExt;
    }

    public String getCsjAppID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getCsjAppID();
    }

    public String getCsjPlacementID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getCsjPlacementID();
    }

    public String getFloatIconURL() {
        if (this.config == null) {
            return "";
        }
        return this.config.getFloatIconURL();
    }

    public String getKefuQQ() {
        if (this.config == null) {
            return "";
        }
        return this.config.getKefuQQ();
    }

    public String getKsAppID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getKsAppID();
    }

    public String getKsAppName() {
        if (this.config == null) {
            return "";
        }
        return this.config.getKsAppName();
    }

    public String getLocalConfig(String key) {
        if (this.localParams == null) {
            // localParams stays null until loadLocalParams has run once.
            Log.e("TSDK", "getLocalConfig failed. localParams is null, maybe not set TSApplication");
            return null;
        }
        return this.localParams.getString(key);
    }

    public UParams getLocalConfigs() {
        if (this.localParams == null) {
            Log.e("TSDK", "getLocalConfigs failed. localParams is null, maybe not set TSApplication");
            return null;
        }
        return this.localParams;
    }

    public String getLogoURL() {
        if (this.config == null) {
            return "";
        }
        return this.config.getLogoURL();
    }

    public String getOeAppID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getOeAppID();
    }

    /**
     * Returns 0 when there is no config or the online report state is not 1; otherwise it returns
     * the fixed value 300.
     */
    public int getOnlineReportIntervalSecs() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return 0;
        }
        if (this.config.getOnlineReportState() != 1) {
            Log.w("TSDK", "online report is closed");
            return 0;
        }
        if (this.config.getOnlineReportIntervalMinutes() > 1) {
            this.config.getOnlineReportIntervalMinutes();
        }
        return 300;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public String getPrivacyProtocolURL() {
        // LegalUrls takes priority over SdkConfig. Without either, the result is an empty string.
        return (this.protocolInfo != null) ? this.protocolInfo.getPrivacyUrl() : ((this.config == null) ? "" : this.config.getPrivacyProtocolURL());
    }

    public int getSubChannel() {
        Log.d("TSDK", "getSubChannel::curr client sub channel is " + this.subChannelID);
        // Always 0 or the parsed meta-data value, because the field starts at 0 and only ever
        // receives a parsed integer.
        return this.subChannelID == null ? 0 : this.subChannelID.intValue();
    }

    public String getTopOnAppID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getTopOnAppID();
    }

    public String getTopOnAppKey() {
        if (this.config == null) {
            return "";
        }
        return this.config.getTopOnAppKey();
    }

    public String getTopOnPlacementID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getTopOnPlacementID();
    }

    public String getTopOnSenarioID() {
        if (this.config == null) {
            return "";
        }
        return this.config.getTopOnSenarioID();
    }

    public URoleData getURoleData() {
        if (this.uRoleData == null) {
            Log.d("TSDK", "uRoleData is null");
            return null;
        }
        return this.uRoleData;
    }

    public String getUserCenterURL() {
        String str;
        if (this.config == null) {
            return "";
        }
        str = this.config.getUserCenterURL();
        if (TextUtils.isEmpty(str))
            return "";
        // Trims whitespace, then strips every trailing slash so callers can append a path. For
        // example, "  /uc//  " becomes "/uc".
        str = str.trim();
        while (str.endsWith("/"))
            str = str.substring(0, str.length() - 1);
        return str;
    }

    public String getUserProtocolURL() {
        // Uses the same priority as getPrivacyProtocolURL: LegalUrls first, then SdkConfig, then
        // an empty string.
        return (this.protocolInfo != null) ? this.protocolInfo.getUserProtocolUrl() : ((this.config == null) ? "" : this.config.getUserProtocolURL());
    }

    public SdkConfig.VersionInfo getVersion() {
        if (this.config == null)
            return null;
        return this.config.getVersionInfo();
    }

    public boolean isBindOpen() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        if (this.config.getBindState() != 1) {
            Log.w("TSDK", "phone auto bind is closed");
            return false;
        }
        return true;
    }

    public boolean isCoinSupport() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        return (this.config.getCoinSupport() == 1);
    }

    /**
     * Depends on isIDCardOpen, which returns true when there is no config, so with no config this
     * method also returns true.
     */
    public boolean isIDCardLimitOpen() {
        if (!isIDCardOpen())
            return false;
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        return (this.config.getRnLimitState() == 1);
    }

    /**
     * With no config this returns true, so every ID card gate below defaults to enabled.
     */
    public boolean isIDCardOpen() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (this.config.getRnState() != 1) {
            Log.w("TSDK", "id card check is closed");
            return false;
        }
        return true;
    }

    public boolean isLoginNormalTypeOpen() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (this.config.getLoginNormalState() != 1) {
            Log.w("TSDK", "normal login type is closed");
            return false;
        }
        return true;
    }

    public boolean isOnlineReportOpen() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        if (this.config.getOnlineReportState() != 1) {
            Log.w("TSDK", "online report is closed");
            return false;
        }
        return true;
    }

    public boolean isOrientationLandscape() {
        return (this.orientation == UInitParams.ORIENTATION_LANDSCAPE);
    }

    public boolean isShowFloatingView() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        return (this.config.getShowFloatingView() == 1);
    }

    public boolean isShowIDCardAfterLogin() {
        // An ID card check that is switched off overrides the after-login setting.
        if (!isIDCardOpen())
            return false;
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        return (this.config.getRnLoginState() == 1);
    }

    public boolean isShowIDCardBeforePay() {
        // An ID card check that is switched off overrides the before-pay setting.
        if (!isIDCardOpen())
            return false;
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        return (this.config.getRnPayState() == 1);
    }

    public boolean isSilentLogin() {
        if (this.config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        // Compares case-insensitively. A null login type gives false, because equalsIgnoreCase
        // returns false for null.
        return "silent".equalsIgnoreCase(this.config.getLoginType());
    }

    public boolean isSubmitGameData() {
        // Returns true as soon as any role data has been set through setURoleData.
        if (this.uRoleData == null) {
            Log.d("TSDK", "uRoleData is null");
            return false;
        }
        return true;
    }

    /**
     * Re-parses the sub channel on every call, but reads the properties file only once. Later
     * calls keep the first UParams.
     */
    public void loadLocalParams(Context context) {
        parseSubChannel();
        if (this.localParams == null) {
            Map map = AppUtils.loadProperties(context, "ts_dev.properties");
            this.localParams = new UParams(map);
        }
    }


    /*
     * 设置渠道号，分包使用
     */
    public void setChannelExt(Context context) {
        // Prefers the HumeSDK channel over the TurboHelper channel. If both are null or empty,
        // channelIdExt keeps its previous value, which starts as null.
        String ttChannelName=HumeSDK.getChannel(context);
        String version=HumeSDK.getVersion();


        String ksChannelName=TurboHelper.getChannel(context);

        Log.d("TSDK", "getChannelExt::curr client tt channel is " + ttChannelName+", version::"+version);
        Log.d("TSDK", "getChannelExt::curr client ks channel is " + ksChannelName);

        if(ttChannelName!=null && !ttChannelName.equals("")){
            this.channelIdExt=ttChannelName;
        }else if(ksChannelName!=null && !ksChannelName.equals("")){
            this.channelIdExt=ksChannelName;
        }
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    /**
     * Copies three values from initParams, which must not be null. A later call overwrites all
     * three.
     */
    public void setInitParams(UInitParams initParams) {
        this.appID = initParams.getAppID();
        this.appKey = initParams.getAppKey();
        this.orientation = initParams.getOrientation();
    }

    public void setProtocolInfo(LegalUrls protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public void setURoleData(URoleData uRoleData) {
        this.uRoleData = uRoleData;
    }
}
