package com.cyvilin.game.sdk.base;

import android.os.Bundle;

/**
 * What a game may add to an SDK's own UI; BaseSDK.sdkExtension, none by default.
 */
public interface ISDKExtension {

    IFloatWinMenuView getFloatWinMenuView();

    /** A game's own part of the float view's menu. */
    interface IFloatWinMenuView {
        /** The float view's extras with the extension's own added; the result replaces them. */
        Bundle putFloatViewExtra(Bundle extras);

        /** Whether the extension has news for the float view's badge. */
        boolean changeFloatViewTip(IUI ui, boolean hasTip);
    }
}
