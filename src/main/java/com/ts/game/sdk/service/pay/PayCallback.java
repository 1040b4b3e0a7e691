/*
 * Outcome of one payment channel attempt, reported by the Alipay app and H5 managers.
 */
package com.ts.game.sdk.service.pay;

public interface PayCallback {
    void onSuccess();
    
    void onFailed(String msg);
    
    void onCanceled();
}
