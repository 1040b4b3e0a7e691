// Stand-in for the Kwai (Kuaishou) monitor SDK's event reporter. No network: every call is kept in
// memory, oldest first, as "method" or "method:argument" (e.g. "onPay:6.5",
// "reportKeyPathOptimization:ts_event_init_begin"), so that tests can read what was reported, and
// printed on one line ("[Kwai] onPay 6.5").
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    private static synchronized void record(String event) {
        EVENTS.add(event);
        System.out.println("[Kwai] " + event.replaceFirst(":", " "));
    }

    /** Every event reported so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clearEvents() {
        EVENTS.clear();
    }

    public static void init(TurboConfig turboConfig) {
        record("init:" + turboConfig.getAppId() + "," + turboConfig.getAppName() + "," + turboConfig.getAppChannel());
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause:" + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume:" + activity.getClass().getSimpleName());
    }

    public static void onNextDayStay() {
        record("onNextDayStay");
    }

    public static void on2dayStay() {
        record("on2dayStay");
    }

    public static void on3dayStay() {
        record("on3dayStay");
    }

    public static void on4dayStay() {
        record("on4dayStay");
    }

    public static void on5dayStay() {
        record("on5dayStay");
    }

    public static void on6dayStay() {
        record("on6dayStay");
    }

    public static void onWeekStay() {
        record("onWeekStay");
    }

    public static void on14dayStay() {
        record("on14dayStay");
    }

    public static void on30dayStay() {
        record("on30dayStay");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay:" + amount);
    }

    public static void onOrderPayed(double amount) {
        record("onOrderPayed:" + amount);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole:" + level);
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole:" + roleName);
    }

    public static void reportGameServer(ServerType serverType) {
        record("reportGameServer:" + serverType);
    }

    public static void reportKeyPathOptimization(String name) {
        record("reportKeyPathOptimization:" + name);
    }
}
