package com.cyvilin.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvilin.game.sdk.base.IActionContainer;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.view.IDismissListener;
import com.cyvilin.view.dialog.WelcomeDialog;

import java.util.List;

/**
 * The own platform's UI (FSSDK). Its screens raise their actions to the action listeners
 * (IActionListener.onAction) with these codes and argument keys.
 */
public interface FSSDKUI extends IUI {

    /** The player closed a screen himself (close button, back key). */
    int ACTION_CLOSE = 0;
    /** Account and password login: ARG_ACCOUNT, ARG_PASSWORD, ARG_AUTO_LOGIN. */
    int ACTION_LOGIN = 101;
    /** Register an account: ARG_ACCOUNT, ARG_PASSWORD. */
    int ACTION_REGISTER = 102;
    int ACTION_GUEST = 103;
    /** Send an SMS code: ARG_PHONE. */
    int ACTION_SEND_CODE = 104;
    /** Phone and SMS code login: ARG_PHONE, ARG_CODE. */
    int ACTION_PHONE_LOGIN = 105;
    /** New password by phone: ARG_PHONE, ARG_CODE, ARG_PASSWORD, ARG_CONFIRM_PASSWORD. */
    int ACTION_FIND_PASSWORD = 106;
    /** Bind a phone to the player's account: ARG_PHONE, ARG_CODE. */
    int ACTION_BIND_PHONE = 401;
    /** Remind the player to bind a phone. */
    int ACTION_BIND_PHONE_TIPS = 402;
    /** Real-name check: ARG_NAME, ARG_ID_CARD, ARG_CODE (the screen's code, -2 at login). */
    int ACTION_REAL_NAME = 403;
    /** ARG_PASSWORD (the old one), ARG_NEW_PASSWORD. */
    int ACTION_MODIFY_PASSWORD = 404;
    int ACTION_LOGOUT = 405;

    String ARG_ACCOUNT = "account", ARG_PASSWORD = "password", ARG_NEW_PASSWORD = "new_password",
            ARG_CONFIRM_PASSWORD = "confirm_password", ARG_AUTO_LOGIN = "auto_login", ARG_PHONE = "phone",
            ARG_CODE = "code", ARG_NAME = "name", ARG_ID_CARD = "id_card";
    /** Which extra button a screen offers (DialogInterface.BUTTON_NEGATIVE: "later"). */
    String ARG_BUTTON = "IActionContainer.button";

    void showWelcomeDialog(Activity activity, WelcomeDialog.OnLoginClickListener listener);

    /** actionCode is the action the register button raises. */
    void showRegisterDialog(Activity activity, int actionCode, String account, IActionContainer parent);

    /** initTab 0 account and password, 1 phone; history is the saved accounts, newest first. */
    void showLoginDialog(Activity activity, int loginType, String userName, String pwd, String mobile,
                         boolean autoLogin, List<AccountCache> history, int initTab, Bundle args,
                         IDismissListener dismissListener, IActionContainer parent);

    /** A new guest's account name and password, to note down. */
    void showAccountDialog(Activity activity, String userName, String pwd, DialogInterface.OnDismissListener listener);

    void showBindPhoneFragment(Activity activity, Bundle args, IDismissListener dismissListener);

    void showRealNameFragment(Activity activity, int code, boolean cancelable, IDismissListener dismissListener,
                              boolean fullScreen, Bundle args);
}
