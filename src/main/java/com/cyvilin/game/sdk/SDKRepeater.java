package com.cyvilin.game.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Run-time values that the presenter, the connector, the plugins and the web pages share.
 */
public class SDKRepeater {

    private static final SDKRepeater INSTANCE = new SDKRepeater();

    public String domain;
    public String payDomain;
    public String h5Domain;
    public String themeName;
    public String sdkKey;
    public String pluginName;
    public String customVersion;
    public Context appContext;
    public Activity mainActivity;
    public SDKCallback sdkCallback;
    public int screenOrientation;
    /** Set by a login until the home screen (the float menu's user item) is first opened. */
    public boolean isLoggedFirstOpenHome;

    public static SDKRepeater get() {
        return INSTANCE;
    }

    public String getH5Domain() {
        return h5Domain;
    }

    /** Clears what belongs to one login; hosts, the activity and the callback stay for the next login. */
    public void reset() {
        isLoggedFirstOpenHome = false;
    }
}
