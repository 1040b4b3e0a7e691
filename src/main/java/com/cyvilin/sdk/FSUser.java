package com.cyvilin.sdk;

import com.cyvilin.game.sdk.base.BaseUser;

/**
 * The SDK's own platform as a user plugin: the default user plugin of the SDK configuration
 * (DEFAULT_PLUGIN_1), and the user plugin of a build without a channel (PLUGIN_1). Exit is left to
 * the default user plugin, which ends in SDKCallback.onExit.
 */
public class FSUser extends BaseUser {
    String[] supportedMethods = new String[]{"login", "logout", "submitExtraData"};

    @Override
    protected String[] getSupportMethods() {
        return supportedMethods;
    }

    @Override
    protected FSSDK getOwnerSDK() {
        return FSSDK.getInstance();
    }
}
