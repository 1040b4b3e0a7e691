/*
 * Callback that receives an OAID string on success, or a failure signal.
 */
package com.ts.game.sdk.support.oaid;

public interface OaidCallback {
    void onSuccess(String value);

    void onFailed();
}
