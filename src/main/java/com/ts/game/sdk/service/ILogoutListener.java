package com.ts.game.sdk.service;

/**
 * @ClassName ILogoutListener
 * @Description 注销监听接口
 */
public interface ILogoutListener {
    /**
     * Invoked once logout finishes; no reason or user data is passed.
     */
    void onLogout();
}
