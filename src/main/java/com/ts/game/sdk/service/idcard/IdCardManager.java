/*
 * Singleton that opens IDCardActivity and relays its outcome to a stored listener. start must come
 * before notifyVerified or notifyCanceled, and each notify passes LoginManager's current user;
 * without a listener both do nothing.
 */
package com.ts.game.sdk.service.idcard;

import android.app.Activity;
import android.content.Intent;

import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.activities.IDCardActivity;

public class IdCardManager {
    private static IdCardManager INSTANCE;

    private IdCardListener listener;

    private IdCardManager() {
    }

    public static IdCardManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new IdCardManager();
        }
        return INSTANCE;
    }

    public void start(Activity activity, IdCardListener listener) {
        // Only one listener is kept, so a second start replaces the first and only the latest
        // caller hears the outcome.
        this.listener = listener;
        activity.startActivity(new Intent(activity, IDCardActivity.class));
    }

    public void notifyCanceled() {
        if (listener != null) {
            listener.onCanceled(LoginManager.getInstance().getUser());
        }
    }

    public void notifyVerified() {
        if (listener != null) {
            listener.onVerified(LoginManager.getInstance().getUser());
        }
    }
}
