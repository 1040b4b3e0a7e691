/*
 * Plain holder for an app's package name, version code, version name, display name and icon URL,
 * with one getter and one setter per field and no checks or derived values.
 */
package com.ts.game.sdk.data;

public class AppInfo {
    public String getAppName() {
        return appName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    private String packageName;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Stays 0 until setVersionCode is called; the string fields stay null until their setters run.
     */
    private int versionCode;
    private String versionName;
    private String appName;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    private String iconUrl;
}
