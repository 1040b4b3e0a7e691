/*
 * Holds JSON-supplied SDK settings: login and bind states, the login type, floating view and
 * online-report switches, the rnState, rnLimitState, rnLoginState and rnPayState values, coin
 * support, a set of URLs, and outside app, key and placement IDs, plus optional version details.
 * parseJson fills the fields from one JSON object in a single pass, and the setters and getters
 * then expose or override single values. The nested VersionInfo object exists only after a parse
 * that saw a "version" key.
 */
package com.ts.game.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    /**
     * Stays 0 until parseJson, which gives 1 when the key is absent, unlike bindState, which gives
     * 0.
     */
    private int loginNormalState;
    private int bindState;
    /**
     * Only a pre-parse default; parseJson requires loginType and overwrites it.
     */
    private String loginType = "normal";
    private int showFloatingView = 1;
    private int onlineReportState;
    private int onlineReportIntervalMinutes;
    /**
     * These four defaults matter only before parseJson, which reads each of them as a required
     * int.
     */
    private int rnState = 0;
    private int rnLimitState = 0;
    private int rnLoginState = 0;
    private int rnPayState = 0;
    private int coinSupport = 0;

    /**
     * The URL and ID strings are null before parseJson; after it, any missing key leaves an empty
     * string rather than null.
     */
    private String userCenterURL;
    private String userProtocolURL;
    private String privacyProtocolURL;
    private String floatIconURL;
    private String logoURL;
    private String kefuQQ;
    private String oeAppID;

    private String ksAppID;
    private String ksAppName;

    private String csjAppID;
    private String csjPlacementID;
    private String topOnAppID;
    private String topOnAppKey;
    private String topOnPlacementID;
    private String topOnSenarioID;

    /**
     * Null unless a parse saw a "version" key, so getVersionInfo can return null.
     */
    private VersionInfo versionInfo; //版本信息

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    /**
     * Replaces the held object wholesale; passing null clears it, and the next parse with a
     * version key creates a fresh one.
     */
    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setCsjAppID(String csjAppID) {
        this.csjAppID = csjAppID;
    }

    /**
     * Update details from the nested version object. Two writer styles reach the same fields:
     * static setters that take an explicit receiver and return the assigned value, used by
     * parseJson, and ordinary instance setters.
     */
    public final static class VersionInfo {
        /**
         * Returning the value lets a call sit inside an expression; a null receiver throws
         * NullPointerException.
         */
        public static Integer setVersionCode(VersionInfo receiver, Integer versionCode) {
            receiver.versionCode = versionCode;
            return versionCode;
        }

        public static String setVersionName(VersionInfo receiver, String versionName) {
            receiver.versionName = versionName;
            return versionName;
        }

        public static Integer setForceUpdate(VersionInfo receiver, Integer forceUpdate) {
            receiver.forceUpdate = forceUpdate;
            return forceUpdate;
        }

        public static String setUrl(VersionInfo receiver, String url) {
            receiver.url = url;
            return url;
        }

        public static String setVersionDesc(VersionInfo receiver, String versionDesc) {
            receiver.versionDesc = versionDesc;
            return versionDesc;
        }
        /**
         * Boxed types start null; parseJson sets all five, so an object built there has no null
         * fields.
         */
        private Integer versionCode;
        private String versionName;
        private String url;
        private Integer forceUpdate;
        private String versionDesc;
        public Integer getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(Integer forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        /**
         * True only when forceUpdate is exactly 1, e.g. 0 or 2 gives false; forceUpdate must be
         * non-null, since intValue is called on it.
         */
        public boolean isForceUpdate() {
            return forceUpdate.intValue() == 1;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /**
     * Mixes getX calls, which throw JSONException for a missing or wrongly typed key, with optX
     * calls that fall back to defaults. Fields are written in order, so a throw partway leaves
     * earlier fields updated and later ones unchanged.
     */
    public void parseJson(JSONObject json) throws JSONException {
        loginNormalState = json.optInt("loginNormalState", 1);
        bindState = json.optInt("bindState", 0);
        // Required from here: loginType, showFloatingView, both online-report values and the four
        // rn values all use getX and throw when absent.
        loginType = json.getString("loginType");
        // getInt also accepts numeric strings such as "1" by converting them, but throws on text
        // like "yes".
        showFloatingView = json.getInt("showFloatingView");

        onlineReportState = json.getInt("onlineReportState");
        // No range check is made, so an interval of 0 or below passes through to callers.
        onlineReportIntervalMinutes = json.getInt("onlineReportIntervalMinutes");

        rnState = json.getInt("rnState");
        rnLimitState = json.getInt("rnLimitState");
        rnLoginState = json.getInt("rnLoginState");
        rnPayState = json.getInt("rnPayState");
        // optInt yields 0 for a missing or non-numeric coinSupport.
        coinSupport = json.optInt("coinSupport");

        // optString turns a non-string value into text, e.g. a number 123 becomes "123".
        userCenterURL = json.optString("userCenterURL", "");
        userProtocolURL = json.optString("userProtocolURL", "");
        privacyProtocolURL = json.optString("privacyProtocolURL", "");
        floatIconURL = json.optString("floatIconURL", "");
        logoURL = json.optString("logoURL", "");
        kefuQQ = json.optString("kefuQQ", "");
        oeAppID = json.optString("oeAppID", "");

        ksAppID = json.optString("ksAppID", "");
        ksAppName = json.optString("ksAppName", "");

        csjAppID = json.optString("csjAppID", "");
        csjPlacementID = json.optString("csjPlacementID", "");
        topOnAppID=json.optString("topOnAppID", "");
        topOnAppKey = json.optString("topOnAppKey", "");
        topOnPlacementID=json.optString("topOnPlacementID", "");
        topOnSenarioID = json.optString("topOnSenarioID", "");

        // When present, version must be a JSON object or getJSONObject throws; a new VersionInfo
        // then replaces any earlier one, while an absent key keeps the previous versionInfo.
        if (json.has("version")) {
            JSONObject version = json.getJSONObject("version");
            versionInfo = new SdkConfig.VersionInfo();
            // Inner keys default to 0 or empty strings, so forceUpdate is never null on an object
            // built here.
            VersionInfo.setVersionCode(versionInfo, version.optInt("versionCode", 0));
            VersionInfo.setVersionName(versionInfo, version.optString("versionName", ""));
            VersionInfo.setUrl(versionInfo, version.optString("url", ""));
            VersionInfo.setForceUpdate(versionInfo, version.optInt("forceUpdate", 0));
            VersionInfo.setVersionDesc(versionInfo, version.optString("versionDesc", ""));
        }
    }

    public int getCoinSupport() {
        return coinSupport;
    }

    public void setCoinSupport(int coinSupport) {
        this.coinSupport = coinSupport;
    }

    public void setCsjPlacementID(String csjPlacementID) {
        this.csjPlacementID = csjPlacementID;
    }

    public String getCsjAppID() {
        return csjAppID;
    }

    public void setLoginNormalState(int loginNormalState) {
        this.loginNormalState = loginNormalState;
    }

    public void setFloatIconURL(String floatIconURL) {
        this.floatIconURL = floatIconURL;
    }

    public String getCsjPlacementID() {
        return csjPlacementID;
    }

    public void setOnlineReportIntervalMinutes(int onlineReportIntervalMinutes) {
        this.onlineReportIntervalMinutes = onlineReportIntervalMinutes;
    }

    public void setKefuQQ(String kefuQQ) {
        this.kefuQQ = kefuQQ;
    }

    public String getFloatIconURL() {
        return floatIconURL;
    }

    public void setOnlineReportState(int onlineReportState) {
        this.onlineReportState = onlineReportState;
    }

    public void setKsAppID(String ksAppID) {
        this.ksAppID = ksAppID;
    }

    public String getKefuQQ() {
        return kefuQQ;
    }

    public void setRnLimitState(int rnLimitState) {
        this.rnLimitState = rnLimitState;
    }

    public void setKsAppName(String ksAppName) {
        this.ksAppName = ksAppName;
    }

    public String getKsAppID() {
        return ksAppID;
    }

    public void setRnLoginState(int rnLoginState) {
        this.rnLoginState = rnLoginState;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    public void setRnPayState(int rnPayState) {
        this.rnPayState = rnPayState;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public int getLoginNormalState() {
        return loginNormalState;
    }

    public void setRnState(int rnState) {
        this.rnState = rnState;
    }

    public void setOeAppID(String oeAppID) {
        this.oeAppID = oeAppID;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setShowFloatingView(int showFloatingView) {
        this.showFloatingView = showFloatingView;
    }

    public void setPrivacyProtocolURL(String privacyProtocolURL) {
        this.privacyProtocolURL = privacyProtocolURL;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setTopOnAppID(String topOnAppID) {
        this.topOnAppID = topOnAppID;
    }

    public String getOeAppID() {
        return oeAppID;
    }

    public void setTopOnAppKey(String topOnAppKey) {
        this.topOnAppKey = topOnAppKey;
    }

    public int getOnlineReportIntervalMinutes() {
        return onlineReportIntervalMinutes;
    }

    public void setTopOnPlacementID(String topOnPlacementID) {
        this.topOnPlacementID = topOnPlacementID;
    }

    public int getOnlineReportState() {
        return onlineReportState;
    }

    public void setTopOnSenarioID(String topOnSenarioID) {
        this.topOnSenarioID = topOnSenarioID;
    }

    public String getPrivacyProtocolURL() {
        return privacyProtocolURL;
    }

    public void setUserCenterURL(String userCenterURL) {
        this.userCenterURL = userCenterURL;
    }

    public int getRnLimitState() {
        return rnLimitState;
    }

    public void setUserProtocolURL(String userProtocolURL) {
        this.userProtocolURL = userProtocolURL;
    }

    public int getRnLoginState() {
        return rnLoginState;
    }

    public int getRnPayState() {
        return rnPayState;
    }

    public int getRnState() {
        return rnState;
    }

    public int getShowFloatingView() {
        return showFloatingView;
    }

    public String getTopOnAppID() {
        return topOnAppID;
    }

    public String getTopOnAppKey() {
        return topOnAppKey;
    }

    public String getTopOnPlacementID() {
        return topOnPlacementID;
    }

    public String getTopOnSenarioID() {
        return topOnSenarioID;
    }

    public String getUserCenterURL() {
        return userCenterURL;
    }

    public String getUserProtocolURL() {
        return userProtocolURL;
    }
}
