package com.cyvilin.game.sdk.base;

/**
 * A plugin that works through one SDK.
 */
public abstract class BasePlugin {

    protected abstract ISDK getOwnerSDK();

    protected ISDK getSDK() {
        return getOwnerSDK();
    }

    /** Whether the SDK's default plugin may take this one's place. */
    public boolean supportOverridePlugin() {
        return false;
    }

    public void init(IPresenter presenter) {
        getSDK().init(presenter, presenter.openConnection());
    }
}
