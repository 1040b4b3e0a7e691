package com.cyvilin.game.sdk.base;

import android.app.Activity;

/**
 * A screen or dialog that shows an SDK action.
 */
public interface IActionContainer {

    void close();

    Activity getActivity();
}
