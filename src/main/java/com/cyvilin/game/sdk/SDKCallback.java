package com.cyvilin.game.sdk;

import com.cyvilin.game.sdk.model.SDKUserInfo;

/**
 * Results the SDK reports to the game.
 */
public interface SDKCallback {

    /** 1 success, 0 failure. */
    void onInitResult(int code);

    /** 1 success, 0 failure, -1 cancelled. */
    void onLoginResult(int code, SDKUserInfo info);

    void onLogoutResult(int code);

    /** 1 paid, 0 failure, -1 cancelled, -11 not logged in. */
    void onPayResult(int code);

    void onExit();

    /** The privacy answer: 100 agreed, 101 refused, -100 the agreement could not be fetched. */
    interface PrivacyPolicyCallBack {
        void onClick(int state);
    }
}
