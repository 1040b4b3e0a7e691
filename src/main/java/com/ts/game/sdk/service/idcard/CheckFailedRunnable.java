/*
 * Rejects the order when the limit query fails by giving false to the pay listener;
 * OrderCheckCallback posts it to the UI thread.
 */
package com.ts.game.sdk.service.idcard;

public class CheckFailedRunnable implements Runnable {

    public final OrderCheckCallback callback;

    public CheckFailedRunnable(OrderCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onResult(false);
    }
}
