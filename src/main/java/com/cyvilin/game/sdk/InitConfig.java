package com.cyvilin.game.sdk;

/**
 * Options the game may give before init.
 */
public class InitConfig {

    private boolean requestInitPermission = true;

    public boolean isRequestInitPermission() {
        return requestInitPermission;
    }
}
