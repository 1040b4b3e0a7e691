/*
 * Adapts the pay plugin type. After all adapters are created, onCreated initialises a loaded pay
 * plugin with the presenter. Where a default is needed, a DefaultSDKPay built on the presenter
 * stored by create stands in.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IPay;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.impl.DefaultSDKPay;

/**
 * Pay plugin adapter
 */
class PayPluginAdapter extends AbsPluginAdapter<IPay> {

    @Override
    protected String getPluginName() {
        return IPay.class.getSimpleName();
    }

    @Override
    protected void onCreated(IPresenter iPresenter) {
        initPlugin(iPresenter);
    }

    private void initPlugin(IPresenter iPresenter) {
        if (!isPluginInstalled()) {
            return;
        }
        plugin.init(iPresenter);
    }

    @Override
    protected int getPluginType() {
        return IPay.PLUGIN_TYPE;
    }

    @Override
    public IPay getDefaultPlugin() {
        // Builds a new instance on each call.
        return new DefaultSDKPay(this.presenter);
    }

}
