package com.cyvilin.game.sdk.plugin.ad;

/**
 * What happens to an ad.
 */
public interface AdListener {

    void onAdLoadFailed(String msg);

    void onAdShow(String info);

    void onAdShowFailed(String info, String msg);

    void onAdClose(String info);
}
