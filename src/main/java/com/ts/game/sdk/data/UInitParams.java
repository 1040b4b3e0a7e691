/*
 * Startup parameters: app ID, app key and screen orientation.
 */
package com.ts.game.sdk.data;

public class UInitParams {
    public static final int ORIENTATION_PORTRAIT = 1; //竖屏
    public static final int ORIENTATION_LANDSCAPE = 2; //横屏

    private String appID;
    private String appKey;
    /**
     * Expected to be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE; no check enforces it, and it
     * stays 0, matching neither, until setOrientation is called.
     */
    private int orientation;

    /**
     * Only ID and key are needed up front.
     */
    public UInitParams(String appID, String appKey) {
        this.appID = appID;
        this.appKey = appKey;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
