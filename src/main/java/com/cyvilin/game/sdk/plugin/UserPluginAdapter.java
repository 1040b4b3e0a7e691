package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IUser;

/**
 * User plugin adapter
 */
class UserPluginAdapter extends AbsPluginAdapter<IUser> {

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

    @Override
    protected int getPluginType() {
        return 1;
    }
}
