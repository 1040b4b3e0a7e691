package com.ts.game.sdk.service;

/**
 * @ClassName IPrivacyListener
 * @Description 隐私协议回调
 */
public interface IPrivacyListener {
    /**
     * onSuccess takes no data; onFailed carries an error code and message.
     */
    void onSuccess();
    void onFailed(int code, String msg);
}
