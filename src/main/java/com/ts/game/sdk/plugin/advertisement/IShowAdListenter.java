/*
 * Callbacks for one reward-ad showing: display, completion, close, errors, reward grant.
 */
package com.ts.game.sdk.plugin.advertisement;

public interface IShowAdListenter {
    void onAdClose();
    void onAdComplete();
    void onAdShow();
    void onShowError(String msg);
    void onRewardArrived(boolean verify, String rewardName , int rewardAmount);
}
