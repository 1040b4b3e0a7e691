/*
 * Runs on the UI thread; applies checkPayLimit to the freshly queried limit info and the held
 * order, and gives its true or false result to the pay listener.
 */
package com.ts.game.sdk.service.idcard;

import com.ts.game.sdk.data.PayLimitInfo;

public class PayCheckRunnable implements Runnable {
    public final PayLimitInfo info;
    public final OrderCheckCallback callback;

    public PayCheckRunnable(OrderCheckCallback callback, PayLimitInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        boolean ret = callback.manager.checkPayLimit(info, callback.order);
        callback.listener.onResult(ret);
    }
}
