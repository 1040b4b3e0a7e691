/*
 * Ties push plugins into the adapter base under the name IPush and type 3, written as a literal
 * because IPush declares no PLUGIN_TYPE.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IPush;

/**
 * Push plugin adapter
 */
class PushPluginAdapter extends AbsPluginAdapter<IPush> {

    @Override
    protected String getPluginName() {
        return IPush.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 3;
    }
}
