/*
 * Binds analytics to plugin type 5, the same key PluginEventImpl registers it under, and names it
 * after the IAnalytics interface in warnings.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IAnalytics;

/**
 * Analytics plugin adapter
 */
class AnalyticsPluginAdapter extends AbsPluginAdapter<IAnalytics> {

    @Override
    protected String getPluginName() {
        return IAnalytics.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 5;
    }

}
