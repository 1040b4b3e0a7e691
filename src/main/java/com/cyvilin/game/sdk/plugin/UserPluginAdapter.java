package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.SDKPluginFactory;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IUser;

/**
 * User plugin adapter
 */
class UserPluginAdapter extends AbsPluginAdapter<IUser> {

    private IUser defaultPlugin;

    @Override
    protected String getPluginName() {
        return IUser.class.getSimpleName();
    }

    @Override
    protected void onCreated(IPresenter iPresenter) {
        // As for pay: the user plugin's SDK is set up once every adapter exists.
        if (isPluginInstalled()) {
            plugin.init(iPresenter);
        }
    }

    /** The SDK configuration's default user plugin, made and set up with the presenter once. */
    @Override
    public IUser getDefaultPlugin() {
        if (defaultPlugin == null) {
            defaultPlugin = (IUser) SDKPluginFactory.getInstance().initDefaultPlugin(getPluginType());
            if (defaultPlugin != null) {
                defaultPlugin.init(presenter);
            }
        }
        return defaultPlugin;
    }

    @Override
    protected int getPluginType() {
        return IUser.PLUGIN_TYPE;
    }
}
