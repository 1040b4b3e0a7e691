package com.cyvilin.theme;

import android.content.Context;

import com.cyvilin.game.sdk.base.IPresenter;

/**
 * The SDK's look; one default theme.
 */
public class SDKThemeFactory {

    private static SDKThemeFactory instance = new SDKThemeFactory();

    private IPresenter presenter;
    private Context context;

    public static void create(IPresenter presenter, Context context) {
        instance.presenter = presenter;
        instance.context = context;
    }

    public static SDKThemeFactory get() {
        return instance;
    }

    public String getThemeName() {
        return "default";
    }
}
