/*
 * Declares the push plugin: it adds and removes aliases and starts push delivery.
 */
package com.cyvilin.game.sdk.base;

/**
 * Push plugin (type 3).
 */
public interface IPush extends IPlugin {

    void addAlias(String alias);

    void removeAlias(String alias);

    void startPush();
}
