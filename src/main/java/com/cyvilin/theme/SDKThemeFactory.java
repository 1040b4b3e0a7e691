package com.cyvilin.theme;

import android.content.Context;

import com.cyvilin.game.sdk.base.BaseSDK;
import com.cyvilin.game.sdk.base.IActionListener;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IUI;

/**
 * The SDK's look; one default theme: the own platform's default UI and action listener, and the
 * welcome screen (login / register / guest) before the login screen.
 */
public class SDKThemeFactory {

    private static final SDKThemeFactory instance = new SDKThemeFactory();

    /** The one default theme needs neither. */
    public static void create(IPresenter presenter, Context context) {
    }

    public static SDKThemeFactory get() {
        return instance;
    }

    public String getThemeName() {
        return "default";
    }

    /** The theme's own UI for the SDK, or null for the SDK's default. */
    public IUI getThemeUI() {
        return null;
    }

    public boolean isShowWelcomeLogin() {
        return true;
    }

    /** The theme's own handler of the UI's actions for the SDK, or null for the SDK's default. */
    public IActionListener getActionListener(BaseSDK sdk) {
        return null;
    }
}
