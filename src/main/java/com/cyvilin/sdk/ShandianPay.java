/*
 * Payment plugin that hands its owning SDK role to the ShandianSDK singleton.
 */
package com.cyvilin.sdk;

import com.cyvilin.game.sdk.base.BasePay;
import com.cyvilin.game.sdk.base.ISDK;

public class ShandianPay extends BasePay {
    @Override
    protected ISDK getOwnerSDK() {
        return ShandianSDK.getInstance();
    }

}
