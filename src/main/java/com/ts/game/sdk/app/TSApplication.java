/*
 * Application subclass that calls the superclass first and then hands attachBaseContext, onCreate
 * and onTerminate to TSApplicationWrapper.
 */
package com.ts.game.sdk.app;

import android.app.Application;
import android.content.Context;

public class TSApplication extends Application {
    @Override
    public void attachBaseContext(Context ctx) {
        super.attachBaseContext(ctx);
        // Passes both this application and the raw base context so the wrapper can run its own
        // setup.
        TSApplicationWrapper.onAttachBaseContext(this,ctx);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TSApplicationWrapper.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        TSApplicationWrapper.onTerminate(this);
    }
}
