/*
 * Outcome of the ID card flow; IdCardManager passes LoginManager's current user to either method.
 */
package com.ts.game.sdk.service.idcard;

import com.ts.game.sdk.data.UUser;

public interface IdCardListener {
    void onVerified(UUser user);

    void onCanceled(UUser user);
}
