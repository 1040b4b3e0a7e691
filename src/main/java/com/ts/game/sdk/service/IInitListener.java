package com.ts.game.sdk.service;

/**
 * @ClassName IInitListener
 * @Description SDK初始化监听接口
 */
public interface IInitListener {
    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onInitFailed(int code, String msg);
}
