/*
 * Generic callback: typed data on success, or an error code and message on failure.
 */
package com.ts.game.sdk.api;

public interface ApiCallback<T> {
    void onSuccess(T data);
    void onFailed(int errCode, String errMsg);
}
