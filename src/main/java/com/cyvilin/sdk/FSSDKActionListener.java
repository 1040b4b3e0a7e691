/*
 * Carries out the actions that the own platform's screens raise. onAction turns a null Bundle into
 * an empty one, checks the action's required string fields with filled, and hands the values to a
 * helper or to FSSDK. Each helper shows a progress indicator and sends one request through the
 * connector with a Request callback, which closes the indicator on any answer before
 * DefaultCallback's handling. The success branches update the presenter's current user or the
 * saved-account database, toast, and close the screen's container. Register and guest go on to
 * sdk.requestLogin with closeWhenLoggedIn, and codes not listed here go to sdk.handleBaseAction.
 */
package com.cyvilin.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvilin.common.ResLoader;
import com.cyvilin.game.sdk.base.IActionContainer;
import com.cyvilin.game.sdk.base.IActionListener;
import com.cyvilin.game.sdk.base.IConnector;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.http.DefaultCallback;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.LoginData;
import com.cyvilin.http.entity.RegisterData;
import com.cyvilin.http.entity.SendPhoneData;
import com.cyvilin.http.entity.SimpleUserData;
import com.cyvilin.http.entity.UserInfoData;
import com.cyvilin.utils.SDKCache;

/**
 * Turns the actions of the own platform's screens (FSSDKUI.ACTION_*) into FSSDK's calls and the
 * server's requests. An empty field is refused with a tip before any request; a refused request
 * shows the server's message and leaves the screen open; a done action closes it.
 */
class FSSDKActionListener implements IActionListener {

    private final FSSDK sdk;
    private final IPresenter presenter;
    private final IConnector connector;
    /**
     * The UI gives the progress indicator, the toasts and the float-menu tips that the callbacks
     * update.
     */
    private final FSSDKUI ui;

    FSSDKActionListener(FSSDK sdk, IPresenter presenter, IConnector connector, FSSDKUI ui) {
        this.sdk = sdk;
        this.presenter = presenter;
        this.connector = connector;
        this.ui = ui;
    }

    @Override
    public void onAction(int actionCode, IActionContainer container, Bundle args) {
        // The activity is resolved once, before the switch, and is captured by every callback
        // below.
        final Activity activity = sdk.getActivity(container);
        // With a null Bundle replaced by an empty one, filled and the getters never see null.
        // Missing keys then read as null, false or 0, and filled refuses the empty strings.
        args = args == null ? new Bundle() : args;
        switch (actionCode) {
            case FSSDKUI.ACTION_LOGIN:
                if (filled(activity, args, FSSDKUI.ARG_ACCOUNT, FSSDKUI.ARG_PASSWORD)) {
                    sdk.onClickLogin(0, args.getString(FSSDKUI.ARG_ACCOUNT), args.getString(FSSDKUI.ARG_PASSWORD),
                            args.getBoolean(FSSDKUI.ARG_AUTO_LOGIN), container);
                }
                break;
            case FSSDKUI.ACTION_REGISTER:
                if (filled(activity, args, FSSDKUI.ARG_ACCOUNT, FSSDKUI.ARG_PASSWORD)) {
                    register(activity, args.getString(FSSDKUI.ARG_ACCOUNT), args.getString(FSSDKUI.ARG_PASSWORD), container);
                }
                break;
            case FSSDKUI.ACTION_GUEST:
                guest(activity, container);
                break;
            case FSSDKUI.ACTION_SEND_CODE:
                if (filled(activity, args, FSSDKUI.ARG_PHONE)) {
                    // Only a toast follows a sent code. The screen stays open so the player can
                    // type the code in.
                    ui.showProgress(activity, text(activity, "fs_wait_text"));
                    connector.sendCode2Phone(args.getString(FSSDKUI.ARG_PHONE), "", new Request<SendPhoneData>() {
                        @Override
                        public void onSuccess(int requestCode, HttpResult<SendPhoneData> result) {
                            ui.showToast(activity, text(activity, "fs_code_sent_text"));
                        }
                    });
                }
                break;
            case FSSDKUI.ACTION_PHONE_LOGIN:
                if (filled(activity, args, FSSDKUI.ARG_PHONE, FSSDKUI.ARG_CODE)) {
                    phoneLogin(activity, args.getString(FSSDKUI.ARG_PHONE), args.getString(FSSDKUI.ARG_CODE), container);
                }
                break;
            case FSSDKUI.ACTION_FIND_PASSWORD:
                if (filled(activity, args, FSSDKUI.ARG_PHONE, FSSDKUI.ARG_CODE, FSSDKUI.ARG_PASSWORD)) {
                    findPassword(activity, args, container);
                }
                break;
            case FSSDKUI.ACTION_BIND_PHONE:
                if (filled(activity, args, FSSDKUI.ARG_PHONE, FSSDKUI.ARG_CODE)) {
                    bindPhone(activity, args.getString(FSSDKUI.ARG_PHONE), args.getString(FSSDKUI.ARG_CODE), container);
                }
                break;
            case FSSDKUI.ACTION_REAL_NAME:
                if (filled(activity, args, FSSDKUI.ARG_NAME, FSSDKUI.ARG_ID_CARD)) {
                    realName(activity, args.getString(FSSDKUI.ARG_NAME), args.getString(FSSDKUI.ARG_ID_CARD),
                            args.getInt(FSSDKUI.ARG_CODE), container);
                }
                break;
            case FSSDKUI.ACTION_MODIFY_PASSWORD:
                if (filled(activity, args, FSSDKUI.ARG_PASSWORD, FSSDKUI.ARG_NEW_PASSWORD)) {
                    modifyPassword(activity, args.getString(FSSDKUI.ARG_PASSWORD), args.getString(FSSDKUI.ARG_NEW_PASSWORD), container);
                }
                break;
            case FSSDKUI.ACTION_LOGOUT:
                // The screen closes before FSSDK logs out, and no callback is passed for the
                // logout.
                container.close();
                sdk.logout(activity, null);
                break;
            default:
                // Codes with no case here, such as ACTION_CLOSE and ACTION_BIND_PHONE_TIPS, go to
                // FSSDK's shared handling together with the non-null args.
                sdk.handleBaseAction(actionCode, container, args);
        }
    }

    /** A new account, then its login; the screen closes once logged in. */
    private void register(final Activity activity, String account, final String password, final IActionContainer container) {
        // The progress closes when the register request is answered. The following login reports
        // through closeWhenLoggedIn instead.
        ui.showProgress(activity, text(activity, "fs_wait_text"));
        connector.register(account, password, new Request<RegisterData>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<RegisterData> result) {
                sdk.dispatchRegisterEvent(result.data.uname, 1);
                // The login uses the name the server returned together with the password typed on
                // the screen.
                sdk.requestLogin(activity, result.data.uname, password, null, closeWhenLoggedIn(activity, container));
            }
        });
    }

    /** A new guest account and its login, shown its account screen afterwards; the screen closes once logged in. */
    private void guest(final Activity activity, final IActionContainer container) {
        sdk.guestLogin(activity, true, new IHttpCallback<HttpResult<RegisterData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<RegisterData> result) {
                // A null answer or a non-zero code is treated like missing data.
                RegisterData data = result == null || result.code != 0 ? null : result.data;
                // Without both a name and a password, no login follows and the screen stays open.
                if (data != null && !TextUtils.isEmpty(data.uname) && !TextUtils.isEmpty(data.password)) {
                    // The flag is set before requestLogin, so it is already in place when the
                    // login finishes.
                    sdk.setShowAccountState(true);
                    sdk.requestLogin(activity, data.uname, data.password, null, closeWhenLoggedIn(activity, container));
                }
            }
        });
    }

    private void phoneLogin(final Activity activity, String phone, String code, final IActionContainer container) {
        ui.showProgress(activity, text(activity, "fs_wait_text"));
        connector.loginAndRegWithPhone(phone, code, null, new Request<LoginData>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<LoginData> result) {
                // The last login is marked successful before FSSDK handles the login result, and
                // the screen closes only after both.
                SDKCache.setLastLoginSuccess(activity, true);
                sdk.onLoginSuccess(activity, 2, "", result);
                container.close();
            }
        });
    }

    private void findPassword(final Activity activity, Bundle args, final IActionContainer container) {
        // The new password is kept because the success callback stores it in the saved-account
        // database.
        final String password = args.getString(FSSDKUI.ARG_PASSWORD);
        ui.showProgress(activity, text(activity, "fs_wait_text"));
        connector.findPassword(2, args.getString(FSSDKUI.ARG_PHONE), args.getString(FSSDKUI.ARG_CODE), password,
                args.getString(FSSDKUI.ARG_CONFIRM_PASSWORD), null, new Request<SimpleUserData>() {
                    @Override
                    public void onSuccess(int requestCode, HttpResult<SimpleUserData> result) {
                        // It is saved under the name the server returns, which is not always the
                        // phone that was typed, so the saved-account login gets the new password.
                        presenter.getAccountDB().modifyAccountPassword(result.data.uname, password);
                        ui.showToast(activity, text(activity, "fs_password_reset_text"));
                        container.close();
                    }
                });
    }

    private void bindPhone(final Activity activity, final String phone, String code, final IActionContainer container) {
        ui.showProgress(activity, text(activity, "fs_wait_text"));
        connector.requestBindPhone(phone, code, null, new Request<SendPhoneData>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<SendPhoneData> result) {
                // The current user object is patched in place. The home screen's bind callback
                // reads this same object, so it shows the number without another request.
                UserInfoData user = presenter.getCurrentUser();
                if (user != null) {
                    user.mobile = phone;
                    user.linkPhone = phone;
                }
                // Menu item 16 opens the home screen in FSSDKUIImpl, and its tip is cleared once a
                // phone is bound.
                ui.updateFloatViewMenuStatus(16, false);
                ui.showToast(activity, text(activity, "fs_bind_phone_success_text"));
                container.close();
            }
        });
    }

    /** The player's birthday follows from his ID card; at login (code -2) the login then goes on. */
    private void realName(final Activity activity, String name, final String idCard, final int code, final IActionContainer container) {
        ui.showProgress(activity, text(activity, "fs_wait_text"));
        connector.realNameVerify(name, idCard, new Request<Object>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<Object> result) {
                UserInfoData user = presenter.getCurrentUser();
                if (user != null) {
                    user.idcard = idCard;
                    // The birth date is taken as characters 6 to 13 of the ID, which is the
                    // YYYYMMDD part of an 18-character resident ID.
                    user.birthday = idCard.substring(6, 14);
                }
                ui.showToast(activity, text(activity, "fs_real_name_success_text"));
                container.close();
                // Only at login (-2) does closing the screen let the login go on by asking for the
                // user's details. From any other screen, closing is enough.
                if (code == -2) {
                    sdk.requestUserDetail();
                }
            }
        });
    }

    private void modifyPassword(final Activity activity, String oldPassword, final String newPassword, final IActionContainer container) {
        ui.showProgress(activity, text(activity, "fs_wait_text"));
        connector.modifyPassword(oldPassword, newPassword, new Request<Object>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<Object> result) {
                UserInfoData user = presenter.getCurrentUser();
                if (user != null) {
                    // With no current user, the saved-account database is left as it is.
                    presenter.getAccountDB().modifyAccountPassword(user.uname, newPassword);
                }
                ui.showToast(activity, text(activity, "fs_password_modified_text"));
                container.close();
            }
        });
    }

    /** After a login request: the screen closes when logged in, else the server's message shows. */
    private IHttpCallback<HttpResult<LoginData>> closeWhenLoggedIn(final Activity activity, final IActionContainer container) {
        return new IHttpCallback<HttpResult<LoginData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<LoginData> result) {
                // Code 0 is the only answer taken as logged in. Anything else keeps the screen
                // open with a toast.
                if (result != null && result.code == 0) {
                    container.close();
                } else {
                    // The server's message is shown when there is one, else the generic login
                    // error.
                    boolean hasMsg = result != null && !TextUtils.isEmpty(result.msg);
                    ui.showToast(activity, hasMsg ? result.msg : text(activity, "fs_login_error_text"));
                }
            }
        };
    }

    /** False, with the field's tip, when one of the fields is empty. */
    private boolean filled(Activity activity, Bundle args, String... keys) {
        // The keys are checked in the order given, and the first empty one stops the check. Its
        // tip is the string resource "fs_input_" + key + "_tip", so ARG_PHONE ("phone") gives
        // fs_input_phone_tip.
        for (String key : keys) {
            if (TextUtils.isEmpty(args.getString(key))) {
                ui.showToast(activity, text(activity, "fs_input_" + key + "_tip"));
                return false;
            }
        }
        return true;
    }

    private static String text(Activity activity, String name) {
        // Looks a string resource up by its name and returns its text.
        return ResLoader.get(activity).getString(name);
    }

    /** A request of a screen: its progress closes on the answer; a refusal shows the server's message. */
    private class Request<T> extends DefaultCallback<T> {
        @Override
        public void onCompleted(int requestCode, HttpResult<T> result) {
            // The progress closes first, on success and failure alike, and then DefaultCallback
            // handles the answer.
            ui.dismissProgress();
            super.onCompleted(requestCode, result);
        }
    }
}
