package com.ts.game.sdk.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-second countdowns kept by scene ("phone_bind", "phone_login", ...), so a screen that comes
 * back can pick up the seconds left. Callbacks run on the timer thread; callers post to the UI
 * themselves.
 */
public class CountdownManager {

    private static CountdownManager instance;

    private final Timer timer = new Timer("ts-countdown", true);

    private final Map<String, Countdown> countdowns = new HashMap<>();

    private CountdownManager() {
    }

    public static synchronized CountdownManager getInstance() {
        if (instance == null) {
            instance = new CountdownManager();
        }
        return instance;
    }

    /**
     * Starts counting down from seconds. A countdown already running for the scene is cancelled
     * and replaced, callback included.
     */
    public synchronized void startCountdown(String scene, int seconds, CountdownCallback callback) {
        Countdown old = countdowns.remove(scene);
        if (old != null) {
            old.cancel();
        }
        Countdown countdown = new Countdown(scene, seconds, callback);
        countdowns.put(scene, countdown);
        timer.scheduleAtFixedRate(countdown, 1000, 1000);
    }

    /**
     * The running countdown of the scene, or null when there is none.
     */
    public synchronized CountdownResult getCountdown(String scene) {
        Countdown countdown = countdowns.get(scene);
        return countdown == null ? null : countdown.result;
    }

    private synchronized void remove(Countdown countdown) {
        if (countdowns.get(countdown.scene) == countdown) {
            countdowns.remove(countdown.scene);
        }
    }

    private class Countdown extends TimerTask {

        private final String scene;
        private final CountdownResult result;
        private final CountdownCallback callback;

        Countdown(String scene, int seconds, CountdownCallback callback) {
            this.scene = scene;
            this.result = new CountdownResult(seconds);
            this.callback = callback;
        }

        // Each second: one less and onTick; at 0 the scene is dropped before onFinish.
        @Override
        public void run() {
            if (result.remainingSeconds.decrementAndGet() > 0) {
                if (callback != null) {
                    callback.onTick(result);
                }
                return;
            }
            cancel();
            remove(this);
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public static class CountdownResult {

        public final AtomicInteger remainingSeconds;

        CountdownResult(int seconds) {
            remainingSeconds = new AtomicInteger(seconds);
        }

        public int getRemainingSeconds() {
            return remainingSeconds.get();
        }
    }

    public interface CountdownCallback {

        void onTick(CountdownResult result);

        void onFinish();
    }
}
