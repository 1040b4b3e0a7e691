package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.SDKPayParam;

/**
 * Pay plugin over an SDK; a BaseSDK pays through executePay, which makes the server order first.
 */
public abstract class BasePay extends BasePlugin implements IPay {

    @Override
    public void pay(Activity activity, SDKPayParam payParam) {
        ((BaseSDK) getSDK()).executePay(activity, payParam);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
