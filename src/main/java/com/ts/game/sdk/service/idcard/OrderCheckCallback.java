/*
 * Receives the limit query started by AgeLimitManager.checkPay and moves the result onto the UI
 * thread of the manager's activity. On success, PayCheckRunnable applies the pay rules. On
 * failure, CheckFailedRunnable refuses the order. Both runnables read the public final fields.
 */
package com.ts.game.sdk.service.idcard;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.data.PayLimitInfo;
import com.ts.game.sdk.data.UOrder;

public class OrderCheckCallback implements ApiCallback<PayLimitInfo> {
    public final AgeLimitManager manager;
    public final AgeLimitManager.PayCheckListener listener;
    public final UOrder order;

    public OrderCheckCallback(AgeLimitManager manager, UOrder order, AgeLimitManager.PayCheckListener listener) {
        this.manager = manager;
        this.order = order;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final PayLimitInfo limitInfo) {
        manager.getActivity().runOnUiThread(new PayCheckRunnable(this, limitInfo));
    }

    @Override
    public void onFailed(int code, String msg) {
        manager.getActivity().runOnUiThread(new CheckFailedRunnable(this));
    }
}
