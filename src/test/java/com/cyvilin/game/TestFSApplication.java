package com.cyvilin.game;

import com.cyvilin.game.sdk.FSApplication;
import com.ts.game.sdk.common.utils.CountdownManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/**
 * The tests' application (robolectric.properties): the manifest's one, which Robolectric terminates
 * at the end of each test. Work still running then would post to the main thread while the next
 * test is being set up, before it has an application; so here the SMS countdowns (a minute of
 * ticks) stop and the requests on their way are waited for.
 */
public class TestFSApplication extends FSApplication {

    @Override
    public void onTerminate() {
        super.onTerminate();
        ReflectionHelpers.<Timer>getField(CountdownManager.getInstance(), "timer").cancel();
        AppDriver.awaitRequests();
    }
}
