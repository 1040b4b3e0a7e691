package com.cyvilin.game.sdk.impl;

import android.app.Activity;

import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.IPay;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.plugin.PluginEventHandler;

/**
 * The SDK's own pay, used when no channel pay plugin is installed: the pay screen of the SDK's
 * UI, else a failed payment.
 */
public class DefaultSDKPay implements IPay {

    private IPresenter presenter;

    public DefaultSDKPay(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void init(IPresenter iPresenter) {
        this.presenter = iPresenter;
    }

    @Override
    public void pay(Activity activity, SDKPayParam payParam) {
        PluginEventHandler handler = PluginEventHandler.start();
        IUI ui = handler == null ? null : handler.getPluginUI();
        if (ui != null) {
            ui.showPayDialog(activity, payParam);
        } else if (presenter.getSDKCallBack() != null) {
            presenter.getSDKCallBack().onPayResult(0);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
