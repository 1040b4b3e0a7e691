package com.cyvilin.view.dialog;

import android.app.Activity;
import android.view.View;

import com.cyvilin.game.sdk.base.IActionContainer;

/**
 * The first login screen: log in, register, or play as a guest. Login and register open their
 * screen over this one (which closes with it once done); a guest goes straight to the server, so
 * this screen closes first.
 */
public class WelcomeDialog extends ActionDialog {

    public interface OnLoginClickListener {
        void onClickLogin(IActionContainer container);

        void onClickRegister(IActionContainer container);

        void onClickGuest(IActionContainer container);
    }

    public WelcomeDialog(Activity activity, final OnLoginClickListener listener) {
        super(activity, "fs_welcome_dialog");
        setCancelable(false);
        onClick("fs_welcome_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLogin(WelcomeDialog.this);
            }
        });
        onClick("fs_welcome_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRegister(WelcomeDialog.this);
            }
        });
        onClick("fs_welcome_guest", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.onClickGuest(WelcomeDialog.this);
            }
        });
    }
}
