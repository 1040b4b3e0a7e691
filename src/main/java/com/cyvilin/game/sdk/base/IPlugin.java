package com.cyvilin.game.sdk.base;

/**
 * What every plugin answers: whether it supports a method by name.
 */
public interface IPlugin {

    boolean isSupportMethod(String methodName);
}
