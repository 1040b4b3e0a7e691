package com.ts.game.sdk.app;

import android.app.Application;
import android.content.Context;

import com.ts.game.sdk.common.http.HttpManager;

/**
 * Application-level SDK start, called from TSApplication. The Application it receives may be a
 * proxy (ShandianApplication) whose base context is the real app's; once the real Application can
 * be reached through getApplicationContext() that one is kept, so that what callers register on
 * it (activity lifecycle callbacks) takes effect.
 */
public class TSApplicationWrapper {

    private static Application currApplication;

    public static Application getCurrApplication() {
        return currApplication;
    }

    public static void onAttachBaseContext(Application application, Context base) {
        currApplication = application;
    }

    /**
     * Turns HTTP on (requests are dropped before this) and loads ts_dev.properties and the
     * TSDK_CHANNEL_ID meta-data.
     */
    public static void onCreate(Application application) {
        Context appContext = application.getApplicationContext();
        currApplication = appContext instanceof Application ? (Application) appContext : application;
        HttpManager.getInstance().setAsync(true);
        GlobalConfig.getInstance().loadLocalParams(currApplication);
    }

    public static void onTerminate(Application application) {
        HttpManager.getInstance().shutdown();
    }
}
