/*
 * Binds the ad plugin type to the factory loader, and names it by IAd's simple name in
 * missing-plugin warnings.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IAd;

/**
 * Ad plugin adapter
 */
class AdPluginAdapter extends AbsPluginAdapter<IAd> {

    @Override
    protected String getPluginName() {
        return IAd.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return IAd.PLUGIN_TYPE;
    }

}
