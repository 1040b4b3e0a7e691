/*
 * Binds the download plugin type to IDownload.PLUGIN_TYPE so that create asks the factory for it,
 * and uses IDownload's simple name in missing-plugin warnings.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IDownload;

/**
 * Download plugin adapter
 */
class DownloadPluginAdapter extends AbsPluginAdapter<IDownload> {

    @Override
    protected String getPluginName() {
        return IDownload.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return IDownload.PLUGIN_TYPE;
    }

}
