/*
 * Ties share plugins into the adapter base under the fixed name IShare and type 4, typed only as
 * the generic IPlugin.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IPlugin;

/**
 * Share plugin adapter
 */
class SharePluginAdapter extends AbsPluginAdapter<IPlugin> {

    @Override
    protected String getPluginName() {
        return "IShare";
    }

    @Override
    protected int getPluginType() {
        return 4;
    }
}
