package com.cyvilin.view;

import com.cyvilin.game.sdk.base.IActionContainer;

/**
 * Called when an SDK screen closes; actionCode -1 = closed without an action.
 */
public interface IDismissListener {

    void onDismiss(IActionContainer container, int actionCode);
}
