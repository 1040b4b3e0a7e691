// Stand-in for the AppLog (Ocean Engine analytics) SDK. No network: every V3 event (including the
// game events GameReportHelper sends through it) is kept in memory, oldest first, with its params
// and the user unique id set at that moment, so that tests can read what was reported, and printed
// on one line ("[AppLog] EVENT {params}").
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final List<Event> EVENTS = new ArrayList<>();
    private static InitConfig config;
    private static String userUniqueId;

    /** One reported event; params may be null. */
    public static class Event {
        public final String name;
        public final JSONObject params;
        public final String userUniqueId;

        Event(String name, JSONObject params, String userUniqueId) {
            this.name = name;
            this.params = params;
            this.userUniqueId = userUniqueId;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /** Every event reported so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clearEvents() {
        EVENTS.clear();
    }

    /** The configuration of the last init, or null before any. */
    public static InitConfig getInitConfig() {
        return config;
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    // Sessions are not tracked: pause and resume report nothing.
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        EVENTS.add(new Event(event, params, userUniqueId));
        System.out.println("[AppLog] " + event + " " + params);
    }
}
