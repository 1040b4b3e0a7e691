package com.cyvilin.game.sdk.base;

import android.os.Bundle;

/**
 * Handles an action the SDK's UI raises.
 */
public interface IActionListener {

    void onAction(int actionCode, IActionContainer container, Bundle args);
}
