/*
 * Builds every screen of the own platform as an ActionDialog from a named layout, reads its fields
 * into a Bundle with args at tap time, and passes the action to every registered listener through
 * action. The login screens are tracked in loginScreens so a new welcome screen, or a login screen
 * with no parent, can close the whole set quietly. One FloatMenuView at a time maps its menu ids
 * to the float-menu screens; the mail, gift and service screens load their data through the
 * presenter's connection and redraw one list dialog in place. The float config, the menu-open
 * listener and the pay order are state kept between calls, and the pay screen reports the order's
 * state through the presenter's SDK callback when it closes.
 */
package com.cyvilin.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvilin.common.ResLoader;
import com.cyvilin.common.ToastUtils;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.SDKRepeater;
import com.cyvilin.game.sdk.base.IActionContainer;
import com.cyvilin.game.sdk.base.IActionListener;
import com.cyvilin.game.sdk.base.IConnector;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.impl.CommonSDKUI;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.http.DefaultCallback;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.CustomerServiceData;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.http.entity.GiftData;
import com.cyvilin.http.entity.GiftDrawData;
import com.cyvilin.http.entity.MessageInfo;
import com.cyvilin.http.entity.NoticeData;
import com.cyvilin.http.entity.OrderData;
import com.cyvilin.http.entity.OrderStatusData;
import com.cyvilin.http.entity.PayConfigData;
import com.cyvilin.http.entity.RechargeData;
import com.cyvilin.http.entity.UserInfoData;
import com.cyvilin.sdk.FSSDKUI;
import com.cyvilin.utils.SDKCache;
import com.cyvilin.utils.Utils;
import com.cyvilin.view.IDismissListener;
import com.cyvilin.view.dialog.ActionDialog;
import com.cyvilin.view.dialog.MessageTipsDialog;
import com.cyvilin.view.dialog.WelcomeDialog;
import com.cyvilin.view.floatView.FloatMenuView;
import com.cyvilin.view.floatView.IMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The own platform's default UI. Its screens are ActionDialogs built from layouts looked up by
 * name, and raise their actions to the registered action listeners. The login screens (welcome,
 * login, register, find password) are one set: showing the welcome or the login screen anew closes
 * the set still open. The float view's menu items open the screens of the float menu.
 */
public class FSSDKUIImpl implements FSSDKUI {

    private final IPresenter presenter;
    private final CommonSDKUI common;
    /**
     * Listeners are keyed by name, so registering a second one under the same name replaces the
     * first. They are called in the order their names were first added.
     */
    private final Map<String, IActionListener> actionListeners = new LinkedHashMap<>();
    /**
     * Every screen shown through showLoginScreen stays here until closeLoginScreens, including
     * screens the player has already closed.
     */
    private final List<ActionDialog> loginScreens = new ArrayList<>();
    private FloatMenuView floatView;
    /**
     * The menu-open listener is kept so a float view created later by createFloatView gets it as
     * well.
     */
    private IMenu.OnMenuOpenListener menuOpenListener;
    /**
     * Set by setFloatViewExtension and read each time through floatConfig.
     */
    private Bundle floatViewExtension;

    public FSSDKUIImpl(IPresenter presenter) {
        this.presenter = presenter;
        this.common = new CommonSDKUI(presenter);
    }

    @Override
    public void addActionListener(String action, IActionListener iActionListener) {
        actionListeners.put(action, iActionListener);
    }

    private void action(int actionCode, IActionContainer container, Bundle args) {
        // The listeners are iterated over a copy, so a listener that registers another during
        // onAction does not break the loop.
        for (IActionListener listener : new ArrayList<>(actionListeners.values())) {
            listener.onAction(actionCode, container, args);
        }
    }

    // ------------------------------------------------------------------------------ login screens

    @Override
    public void showWelcomeDialog(Activity activity, WelcomeDialog.OnLoginClickListener listener) {
        // A welcome screen always starts a fresh set of login screens.
        closeLoginScreens();
        showLoginScreen(new WelcomeDialog(activity, listener));
    }

    @Override
    public void showLoginDialog(final Activity activity, int loginType, String userName, String pwd, String mobile,
                                boolean autoLogin, List<AccountCache> history, int initTab, Bundle args,
                                IDismissListener dismissListener, IActionContainer parent) {
        // Only a login screen with no parent replaces the set. One opened from another screen is
        // added on top of it.
        if (parent == null) {
            closeLoginScreens();
        }
        final ActionDialog dialog = new ActionDialog(activity, "fs_login_dialog");
        dialog.setParent(parent).setDismissListener(dismissListener);
        dialog.setText("fs_login_account", userName);
        dialog.setText("fs_login_password", pwd);
        dialog.setText("fs_login_phone", mobile);
        final CheckBox auto = dialog.view("fs_login_auto");
        auto.setChecked(autoLogin);
        // A tab value of 1 shows the phone panel, and any other value shows the account panel.
        showTab(dialog, initTab);
        dialog.onClick("fs_login_tab_account", v -> showTab(dialog, 0));
        dialog.onClick("fs_login_tab_phone", v -> showTab(dialog, 1));
        closeButton(dialog, "fs_login_close");
        showHistory(dialog, history);
        dialog.onClick("fs_login_submit", v -> {
            // The fields are read when the button is tapped, not when the dialog is built.
            Bundle loginArgs = args(ARG_ACCOUNT, dialog.text("fs_login_account"), ARG_PASSWORD, dialog.text("fs_login_password"));
            loginArgs.putBoolean(ARG_AUTO_LOGIN, auto.isChecked());
            action(ACTION_LOGIN, dialog, loginArgs);
        });
        dialog.onClick("fs_login_get_code", v -> action(ACTION_SEND_CODE, dialog, args(ARG_PHONE, dialog.text("fs_login_phone"))));
        dialog.onClick("fs_login_phone_submit", v -> action(ACTION_PHONE_LOGIN, dialog,
                args(ARG_PHONE, dialog.text("fs_login_phone"), ARG_CODE, dialog.text("fs_login_code"))));
        // The register screen has the login dialog as its parent, and its submit raises
        // ACTION_REGISTER.
        dialog.onClick("fs_login_register", v -> showRegisterDialog(activity, ACTION_REGISTER, "", dialog));
        dialog.onClick("fs_login_guest", v -> action(ACTION_GUEST, dialog, null));
        // The find-password screen has no parent. It closes by its back button or through
        // closeLoginScreens.
        dialog.onClick("fs_login_find_password", v -> showFindPasswordDialog(activity));
        showLoginScreen(dialog);
    }

    private static void showTab(ActionDialog dialog, int tab) {
        dialog.view("fs_login_account_panel").setVisibility(tab == 1 ? View.GONE : View.VISIBLE);
        dialog.view("fs_login_phone_panel").setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
    }

    /** The saved accounts, opened by fs_login_history; a tap fills the account and its password. */
    private static void showHistory(final ActionDialog dialog, final List<AccountCache> history) {
        final ListView list = dialog.view("fs_login_history_list");
        View toggle = dialog.view("fs_login_history");
        // With no saved accounts, the history toggle is hidden and the list keeps its visibility
        // from the layout.
        if (history == null || history.isEmpty()) {
            toggle.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (AccountCache account : history) {
            // The rows follow the order of history, so a tapped position also indexes history.
            names.add(account.uname);
        }
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, names));
        toggle.setOnClickListener(v -> list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            dialog.setText("fs_login_account", history.get(position).uname);
            // Saved passwords are stored encoded and are decoded before they go into the field.
            dialog.setText("fs_login_password", Utils.getDecodePassword(history.get(position).password));
            list.setVisibility(View.GONE);
        });
    }

    @Override
    public void showRegisterDialog(Activity activity, final int code, String account, IActionContainer parent) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_register_dialog");
        dialog.setParent(parent);
        dialog.setText("fs_register_account", account);
        closeButton(dialog, "fs_register_back");
        // The submit button raises whatever action code the caller passed.
        dialog.onClick("fs_register_submit", v -> action(code, dialog, args(ARG_ACCOUNT, dialog.text("fs_register_account"),
                ARG_PASSWORD, dialog.text("fs_register_password"))));
        showLoginScreen(dialog);
    }

    private void showFindPasswordDialog(Activity activity) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_find_password_dialog");
        closeButton(dialog, "fs_find_back");
        dialog.onClick("fs_find_get_code", v -> action(ACTION_SEND_CODE, dialog, args(ARG_PHONE, dialog.text("fs_find_phone"))));
        dialog.onClick("fs_find_submit", v -> action(ACTION_FIND_PASSWORD, dialog, args(ARG_PHONE, dialog.text("fs_find_phone"),
                ARG_CODE, dialog.text("fs_find_code"), ARG_PASSWORD, dialog.text("fs_find_password"),
                ARG_CONFIRM_PASSWORD, dialog.text("fs_find_confirm"))));
        showLoginScreen(dialog);
    }

    private void showLoginScreen(ActionDialog dialog) {
        // The dialog is added to the set before it is shown.
        loginScreens.add(dialog);
        dialog.show();
    }

    /** The login screens still open go without telling their listeners (no player closed them). */
    private void closeLoginScreens() {
        for (ActionDialog dialog : loginScreens) {
            // The dismiss listener is removed before closing, so nothing reacts to the close. The
            // code -1 also differs from the player's ACTION_CLOSE (0).
            dialog.setDismissListener(null);
            dialog.closeBy(-1);
        }
        // The set is empty afterwards, and the next welcome or parentless login screen starts a
        // new one.
        loginScreens.clear();
    }

    @Override
    public void showAccountDialog(Activity activity, String userName, String pwd, final DialogInterface.OnDismissListener listener) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_account_dialog");
        dialog.setText("fs_account_name", format(dialog, "fs_account_name_text", userName));
        dialog.setText("fs_account_password", format(dialog, "fs_account_password_text", pwd));
        closeButton(dialog, "fs_account_ok");
        // Adapts ActionDialog's dismiss to the DialogInterface listener, passing the dialog
        // itself.
        dialog.setDismissListener((container, actionCode) -> {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
        dialog.show();
    }

    // ------------------------------------------------------------------------------ account screens

    /** args ARG_BUTTON = BUTTON_NEGATIVE offers "later". */
    @Override
    public void showBindPhoneFragment(Activity activity, Bundle args, IDismissListener dismissListener) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_bind_phone_dialog");
        dialog.setDismissListener(dismissListener);
        // getInt reads 0 when the key is absent, so only an explicit BUTTON_NEGATIVE shows the
        // "later" button. A null args hides it.
        boolean later = args != null && args.getInt(ARG_BUTTON) == DialogInterface.BUTTON_NEGATIVE;
        dialog.view("fs_bind_later").setVisibility(later ? View.VISIBLE : View.GONE);
        // "later" closes the screen with ACTION_CLOSE, which is what the dismiss listener
        // receives.
        closeButton(dialog, "fs_bind_later");
        dialog.onClick("fs_bind_get_code", v -> action(ACTION_SEND_CODE, dialog, args(ARG_PHONE, dialog.text("fs_bind_phone"))));
        dialog.onClick("fs_bind_submit", v -> action(ACTION_BIND_PHONE, dialog, args(ARG_PHONE, dialog.text("fs_bind_phone"),
                ARG_CODE, dialog.text("fs_bind_code"))));
        dialog.show();
    }

    /** code goes with the action (-2: at login). */
    @Override
    public void showRealNameFragment(Activity activity, final int code, boolean cancelable, IDismissListener dismissListener,
                                     boolean fullScreen, Bundle args) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_real_name_dialog");
        dialog.setDismissListener(dismissListener);
        dialog.setCancelable(cancelable);
        closeButton(dialog, "fs_real_name_close");
        dialog.onClick("fs_real_name_submit", v -> {
            Bundle realNameArgs = args(ARG_NAME, dialog.text("fs_real_name_name"), ARG_ID_CARD, dialog.text("fs_real_name_id_card"));
            // The code is put as an int, because FSSDKActionListener reads it with getInt.
            realNameArgs.putInt(ARG_CODE, code);
            action(ACTION_REAL_NAME, dialog, realNameArgs);
        });
        dialog.show();
        Window window = dialog.getWindow();
        // fullScreen stretches the window both ways once it is shown. A null window keeps the
        // layout's size.
        if (fullScreen && window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // ------------------------------------------------------------------------------ dialogs, toasts, progress

    @Override
    public void showToast(Context context, int msgId) {
        ToastUtils.toastShow(context, context.getString(msgId));
    }

    @Override
    public void showToast(Context context, String msg) {
        ToastUtils.toastShow(context, msg);
    }

    @Override
    public void showLoginWelcomeToast(Activity activity, String userName) {
        // The string is looked up by name and used as a format, with the user name filled in.
        ToastUtils.toastShow(activity, activity.getString(ResLoader.get(activity).string("fs_login_welcome_text"), userName));
    }

    @Override
    public void dismissProgress() {
        common.dismissProgress();
    }

    @Override
    public void showProgress(Activity activity, String msg) {
        common.showProgress(activity, msg);
    }

    @Override
    public void showDefaultDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        showDialog(activity, title, message, null, listener, null, null, null);
    }

    @Override
    public void showDialog(Activity activity, String title, String message, String okLabel, DialogInterface.OnClickListener ok,
                           String cancelLabel, DialogInterface.OnClickListener cancel, IDismissListener iDismissListener) {
        // This form is cancelable and has no checkbox.
        showDialog(activity, title, message, okLabel, ok, cancelLabel, cancel, true, null, iDismissListener, false);
    }

    /**
     * A message with OK and cancel (the SDK's labels when null); a button closes the dialog, then
     * its listener runs; the dismiss listener gets the button (-1: none). No screen of this UI
     * asks for the checkbox (checkboxLabel, needCheck).
     */
    @Override
    public void showDialog(Activity activity, String title, String message, String okLabel, final DialogInterface.OnClickListener ok,
                           String cancelLabel, final DialogInterface.OnClickListener cancel, boolean cancelable,
                           String checkboxLabel, final IDismissListener iDismissListener, boolean needCheck) {
        ResLoader res = ResLoader.get(activity);
        // A title goes on its own line above the message. An empty title leaves the message alone.
        String text = TextUtils.isEmpty(title) ? message : title + "\n" + message;
        final MessageTipsDialog dialog = new MessageTipsDialog(activity, text,
                okLabel != null ? okLabel : res.getString("fs_ok_text"), cancelLabel != null ? cancelLabel : res.getString("fs_cancel"));
        // The one-element array lets the lambda record the button. It stays -1 when the dialog
        // goes without a button, for example by the back key when it is cancelable.
        final int[] pressed = {-1};
        dialog.setOnButtonClickListener((d, which) -> {
            // The button is recorded before close, so the dismiss listener that close sets off
            // reports that button.
            pressed[0] = which;
            dialog.close();
            // Any button other than BUTTON_POSITIVE runs the cancel listener.
            DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? ok : cancel;
            if (listener != null) {
                listener.onClick(d, which);
            }
        });
        dialog.setOnDismissListener(d -> {
            if (iDismissListener != null) {
                iDismissListener.onDismiss(null, pressed[0]);
            }
        });
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    @Override
    public MessageTipsDialog createMsgDialog(Activity activity, String type, String str, String right, String left) {
        return new MessageTipsDialog(activity, str, right, left);
    }

    private static void closeButton(final ActionDialog dialog, String id) {
        // ACTION_CLOSE is the code the dismiss listener receives, which marks a close by the
        // player.
        dialog.onClick(id, v -> dialog.closeBy(ACTION_CLOSE));
    }

    private static Bundle args(String... keyValues) {
        Bundle args = new Bundle();
        // The values are read as key and value pairs, and a trailing key with no value is dropped.
        // Five strings give two entries.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            args.putString(keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    // ------------------------------------------------------------------------------ float view

    @Override
    public void createFloatView(Activity activity) {
        // A float view that is still shown on the same activity is kept. Otherwise the old one is
        // removed and a new one is built for this activity.
        if (floatView != null && floatView.getActivity() == activity && floatView.isShown()) {
            return;
        }
        hideFloatView();
        floatView = new FloatMenuView(activity, this::onMenuItemClick);
        // The stored menu-open listener is applied to the new view.
        floatView.setOnMenuOpenListener(menuOpenListener);
    }

    @Override
    public void changeFloatViewState(boolean isShow, int animId) {
        if (floatView != null) {
            floatView.setVisible(isShow);
        }
    }

    /** Extras "floatWinInfo" (the float config) name the extra menu item. */
    @Override
    public void setFloatViewExtension(Bundle ext) {
        floatViewExtension = ext;
        FloatWinConfigData config = floatConfig();
        // Menu item 96 is the one onMenuItemClick opens as the config's extension link. It is
        // renamed only when a name is set and a float view exists.
        if (floatView != null && config != null && config.info != null && config.info.extMenuInfo != null
                && !TextUtils.isEmpty(config.info.extMenuInfo.name)) {
            floatView.setMenuName(96, config.info.extMenuInfo.name);
        }
    }

    @Override
    public void hideFloatView() {
        if (floatView != null) {
            floatView.remove();
            floatView = null;
        }
    }

    @Override
    public void updateFloatViewTip(boolean showRedTip) {
        if (floatView != null) {
            floatView.setTip(showRedTip);
        }
    }

    @Override
    public void updateFloatViewMenuTipNum(int menuId, int num) {
        if (floatView != null) {
            floatView.setMenuTipNum(menuId, num);
        }
    }

    @Override
    public boolean getFloatViewTipStatus() {
        // Without a float view this reads false.
        return floatView != null && floatView.hasTip();
    }

    @Override
    public void updateFloatViewMenuStatus(int menuId, boolean enable) {
        if (floatView != null) {
            floatView.setMenuTip(menuId, enable);
        }
    }

    @Override
    public void updateFloatViewGuide(boolean force) {
        if (floatView != null) {
            floatView.setGuide(force);
        }
    }

    @Override
    public void setFloatViewMenuVisible(int menuId, boolean visible) {
        if (floatView != null) {
            floatView.setMenuVisible(menuId, visible);
        }
    }

    /** impact: news on the item also shows on the float button. */
    @Override
    public void notifyFloatViewMenuChanged(int menuId, boolean impact, boolean enable) {
        if (floatView != null) {
            floatView.setMenuTip(menuId, enable);
            // impact can only switch the button's tip on. Turning an item off leaves the button's
            // tip as it is.
            if (impact && enable) {
                floatView.setTip(true);
            }
        }
    }

    @Override
    public void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener) {
        menuOpenListener = listener;
        if (floatView != null) {
            floatView.setOnMenuOpenListener(listener);
        }
    }

    private FloatWinConfigData floatConfig() {
        // A missing extras Bundle or a missing "floatWinInfo" entry gives null.
        return floatViewExtension == null ? null : (FloatWinConfigData) floatViewExtension.getSerializable("floatWinInfo");
    }

    private void onMenuItemClick(int menuId) {
        // The screens open on the activity that the clicked float view belongs to.
        Activity activity = floatView.getActivity();
        FloatWinConfigData config = floatConfig();
        // Ids 16, 32, 48, 64, 80 and 96 open home, mail, gifts, customer service, the official
        // account and the extension link. Any other id does nothing.
        switch (menuId) {
            case 16:
                showHomeDialog(activity);
                break;
            case 32:
                showMailDialog(activity);
                break;
            case 48:
                showGiftDialog(activity);
                break;
            case 64:
                // The presenter's cached data is passed. When it is null,
                // showCustomerServiceDialog asks the server.
                showCustomerServiceDialog(activity, presenter.getCustomerServiceData());
                break;
            case 80:
                // Items 80 and 96 need the float config, and without it a tap on them does
                // nothing.
                if (config != null && config.wxConfig != null) {
                    showWxGzhDialog(activity, String.valueOf(config.wxConfig.type), config.wxConfig.qrcode);
                }
                break;
            case 96:
                if (config != null && config.info != null && config.info.extMenuInfo != null) {
                    Utils.openWebActivity(activity, config.info.extMenuInfo.link, null, true, null);
                }
                break;
        }
    }

    // ------------------------------------------------------------------------------ float menu screens

    /** The player's account: his name and phone, binding a phone, a new password, the notices, logout. */
    @Override
    public void showHomeDialog(final Activity activity) {
        final UserInfoData user = presenter.getCurrentUser();
        SDKRepeater.get().isLoggedFirstOpenHome = false;
        // Opening the home screen clears the home item's tip.
        updateFloatViewMenuStatus(16, false);
        final ActionDialog dialog = new ActionDialog(activity, "fs_home_dialog");
        dialog.setText("fs_home_account", format(dialog, "fs_account_name_text", user.uname));
        showPhone(dialog, user);
        // After the bind screen closes for any reason, the phone line is redrawn from the same
        // user object, which FSSDKActionListener updates on a successful bind.
        dialog.onClick("fs_home_bind_phone", v -> showBindPhoneFragment(activity, null, (container, code) -> showPhone(dialog, user)));
        dialog.onClick("fs_home_modify_password", v -> showModifyPasswordDialog(activity));
        // The notices open with the first one shown and the full list.
        dialog.onClick("fs_home_notice", v -> showNoticeDialog(activity, 0, true));
        // The logout action goes to the listeners. FSSDKActionListener closes this screen and logs
        // out.
        dialog.onClick("fs_home_logout", v -> action(ACTION_LOGOUT, dialog, null));
        closeButton(dialog, "fs_home_close");
        dialog.show();
    }

    private static void showPhone(ActionDialog dialog, UserInfoData user) {
        // The account counts as bound when mobile is non-empty, and then the bind button is
        // hidden.
        boolean bound = !TextUtils.isEmpty(user.mobile);
        dialog.setText("fs_home_phone", bound ? format(dialog, "fs_home_phone_text", user.mobile)
                : ResLoader.get(dialog.getContext()).getString("fs_home_no_phone_text"));
        dialog.view("fs_home_bind_phone").setVisibility(bound ? View.GONE : View.VISIBLE);
    }

    private void showModifyPasswordDialog(Activity activity) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_modify_password_dialog");
        closeButton(dialog, "fs_modify_back");
        dialog.onClick("fs_modify_submit", v -> action(ACTION_MODIFY_PASSWORD, dialog, args(ARG_PASSWORD, dialog.text("fs_modify_old"),
                ARG_NEW_PASSWORD, dialog.text("fs_modify_new"))));
        dialog.show();
    }

    /** The player's messages; opening an unread one marks it read at the server, and the mail badge counts the rest. */
    @Override
    public void showMailDialog(final Activity activity) {
        // The dialog is only built once the list arrives. A failed request is left to
        // DefaultCallback, and no screen opens.
        presenter.openConnection().getMessageInfo(new DefaultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<List<MessageInfo>> result) {
                ActionDialog dialog = listDialog(activity, "fs_float_mail_text");
                showMail(dialog, result.data);
                dialog.show();
            }
        });
    }

    private void showMail(final ActionDialog dialog, final List<MessageInfo> mail) {
        List<String> rows = new ArrayList<>();
        for (MessageInfo message : mail) {
            rows.add(message.read == 0 ? format(dialog, "fs_mail_unread_text", message.title) : message.title);
        }
        showRows(dialog, rows, "fs_mail_empty_text", (parent, view, position, id) -> {
            // The rows were built in the order of mail, so the position indexes the message.
            final MessageInfo message = mail.get(position);
            showDetail(dialog, format(dialog, "fs_message_text", message.title, message.content));
            if (message.read == 0) {
                // An unread message is marked read locally only after the server confirms. The
                // rows are then redrawn and the badge is recounted, so 3 unread minus the opened
                // one shows 2.
                presenter.openConnection().updateMsgReadState(message.id, new DefaultCallback<Object>() {
                    @Override
                    public void onSuccess(int requestCode, HttpResult<Object> result) {
                        message.read = 1;
                        // showMail sets a new adapter and listener on the same dialog, so the list
                        // redraws in place.
                        showMail(dialog, mail);
                        int unread = 0;
                        for (MessageInfo m : mail) {
                            unread += m.read == 0 ? 1 : 0;
                        }
                        updateFloatViewMenuTipNum(32, unread);
                    }
                });
            }
        });
    }

    /** The game's gifts; a tap draws the player's code of a gift (once: a drawn gift shows its code again). */
    @Override
    public void showGiftDialog(final Activity activity) {
        presenter.openConnection().getGiftInfo(new DefaultCallback<List<GiftData>>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<List<GiftData>> result) {
                ActionDialog dialog = listDialog(activity, "fs_float_gift_text");
                showGifts(dialog, result.data);
                dialog.show();
            }
        });
    }

    private void showGifts(final ActionDialog dialog, final List<GiftData> gifts) {
        List<String> rows = new ArrayList<>();
        for (GiftData gift : gifts) {
            rows.add(gift.isDraw == 1 ? format(dialog, "fs_gift_drawn_text", gift.name) : gift.name);
        }
        showRows(dialog, rows, "fs_gift_empty_text", (parent, view, position, id) -> {
            final GiftData gift = gifts.get(position);
            // A gift that is already drawn shows its stored code without a request.
            if (gift.isDraw == 1) {
                showDetail(dialog, format(dialog, "fs_gift_code_text", gift.name, gift.giftCode));
                return;
            }
            presenter.openConnection().getGiftCode(gift.id, new DefaultCallback<GiftDrawData>() {
                @Override
                public void onSuccess(int requestCode, HttpResult<GiftDrawData> result) {
                    // The gift is marked drawn locally, the rows are redrawn with the drawn label,
                    // and the new code is shown.
                    gift.isDraw = 1;
                    gift.giftCode = result.data.giftCode;
                    showGifts(dialog, gifts);
                    showDetail(dialog, format(dialog, "fs_gift_code_text", gift.name, gift.giftCode));
                }
            });
        });
    }

    /** The official account of the float config (its name) and its QR code (url); opening it is the welfare badge's "seen today". */
    @Override
    public void showWxGzhDialog(Activity activity, String typeId, String url) {
        FloatWinConfigData config = floatConfig();
        ActionDialog dialog = new ActionDialog(activity, "fs_wx_dialog");
        dialog.setText("fs_wx_name", config != null && config.wxConfig != null ? config.wxConfig.name : "");
        if (!TextUtils.isEmpty(url)) {
            // Picasso loads the QR code into the image view asynchronously. With an empty URL the
            // view keeps the layout's image.
            Picasso.with(activity).load(url).into((ImageView) dialog.view("fs_wx_qrcode"));
        }
        closeButton(dialog, "fs_wx_close");
        dialog.show();
        // The time is saved per game and user name, and item 80's tip is cleared.
        SDKCache.setLastShowMenuTime(activity, presenter.getGameId(), presenter.getCurrentUser().uname);
        updateFloatViewMenuStatus(80, false);
    }

    /** The customer service contacts (data, else asked from the server and kept by the presenter); a tap goes to one. */
    @Override
    public void showCustomerServiceDialog(final Activity activity, List<CustomerServiceData.Config> data) {
        // Non-null data is shown as it is, even when the list is empty.
        if (data != null) {
            showServices(activity, data);
            return;
        }
        presenter.openConnection().getCustomerService(String.valueOf(presenter.getGameId()), presenter.getChannelKey(),
                String.valueOf(presenter.getCompanyId()), "0", new DefaultCallback<CustomerServiceData>() {
                    @Override
                    public void onSuccess(int requestCode, HttpResult<CustomerServiceData> result) {
                        // The answer is stored in the presenter, so the next tap on item 64 passes
                        // it and needs no request.
                        presenter.updateCustomerServiceData(result.data.config);
                        showServices(activity, result.data.config);
                    }
                });
    }

    private void showServices(final Activity activity, final List<CustomerServiceData.Config> services) {
        ActionDialog dialog = listDialog(activity, "fs_float_service_text");
        List<String> rows = new ArrayList<>();
        for (CustomerServiceData.Config service : services) {
            rows.add(service.name);
        }
        showRows(dialog, rows, "fs_service_empty_text", (parent, view, position, id) -> {
            Bundle params = new Bundle();
            params.putString("link", services.get(position).link);
            gotoOnlineCustomerService(activity, params);
        });
        dialog.show();
    }

    /** params "link": a web page opens in the SDK's web screen, another address in the app that takes it. */
    @Override
    public void gotoOnlineCustomerService(Activity activity, Bundle params) {
        String link = params == null ? null : params.getString("link");
        // The "http" prefix also matches https. A null or other link goes to jumpUri.
        if (link != null && link.startsWith("http")) {
            Utils.openWebActivity(activity, link, null, true, null);
        } else {
            Utils.jumpUri(activity, link, null);
        }
    }

    /**
     * The presenter's notices, each id once (the init and the login check both fetch it), the one at showDefault
     * open; historyNotice lists them all, else that one only.
     */
    @Override
    public void showNoticeDialog(Activity activity, int showDefault, boolean historyNotice) {
        Map<Integer, NoticeData> byId = new LinkedHashMap<>();
        for (NoticeData notice : presenter.getNotices()) {
            // putIfAbsent keeps the first notice with each id, in the order first seen, so ids 5,
            // 7, 5 give the list 5, 7.
            byId.putIfAbsent(notice.id, notice);
        }
        List<NoticeData> notices = new ArrayList<>(byId.values());
        // A negative or out-of-range showDefault opens none and lists them all.
        NoticeData open = showDefault >= 0 && showDefault < notices.size() ? notices.get(showDefault) : null;
        // With historyNotice false and a notice to open, only that one is listed.
        final List<NoticeData> shown = historyNotice || open == null ? notices : Collections.singletonList(open);
        final ActionDialog dialog = listDialog(activity, "fs_notice_title");
        List<String> rows = new ArrayList<>();
        for (NoticeData notice : shown) {
            rows.add(notice.title);
        }
        showRows(dialog, rows, "fs_notice_empty_text", (parent, view, position, id) -> showNotice(dialog, shown.get(position)));
        // The opened notice's text shows in the detail line straight away.
        if (open != null) {
            showNotice(dialog, open);
        }
        dialog.show();
    }

    private static void showNotice(ActionDialog dialog, NoticeData notice) {
        showDetail(dialog, format(dialog, "fs_message_text", notice.title, notice.content));
    }

    // ------------------------------------------------------------------------------ pay

    /**
     * The pay config's channels; a tap makes the server order on that channel and opens its pay page
     * (recharge's pay_url) in the SDK's web screen. Closing the screen reports the order's state at
     * the server: 1 paid, -1 not paid (or no order), 0 no answer. An order the server refuses is 0.
     */
    @Override
    public void showPayDialog(final Activity activity, final SDKPayParam payRequestBean) {
        // A null pay list becomes empty, and the screen then shows the empty text.
        final List<PayConfigData.PayChannel> channels = payRequestBean.config.payList == null
                ? new ArrayList<PayConfigData.PayChannel>() : payRequestBean.config.payList;
        final ActionDialog dialog = listDialog(activity, "fs_pay_title");
        // The goods and their amount in yuan fill the detail line before any channel is tapped.
        showDetail(dialog, format(dialog, "fs_pay_goods_text", payRequestBean.getGoodsName(), payRequestBean.amountConvertYuan()));
        List<String> rows = new ArrayList<>();
        for (PayConfigData.PayChannel channel : channels) {
            rows.add(channel.channelName);
        }
        showRows(dialog, rows, "fs_pay_empty_text", (parent, view, position, id) -> order(activity, dialog, payRequestBean, channels.get(position).channelId));
        // Any close, including one by the player, reports the order's state. order's failure
        // branch removes this listener first.
        dialog.setDismissListener((container, code) -> reportPayState(payRequestBean));
        dialog.show();
    }

    private void order(final Activity activity, final ActionDialog dialog, final SDKPayParam param, final String channel) {
        final IConnector connector = presenter.openConnection();
        connector.createOrder(param, channel, new DefaultCallback<OrderData>() {
            @Override
            public void onSuccess(int requestCode, HttpResult<OrderData> result) {
                // The order is kept on the pay param so reportPayState can query it when the
                // screen closes. A later tap on another channel replaces it.
                param.order = result.data;
                // The recharge goes on the same channel for the current user's uid, and its pay
                // page opens in the web screen.
                connector.recharge(channel, String.valueOf(presenter.getCurrentUser().uid), new DefaultCallback<RechargeData>() {
                    @Override
                    public void onSuccess(int requestCode, HttpResult<RechargeData> result) {
                        Utils.openWebActivity(activity, result.data.payUrl, null, true, null);
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, HttpResult<OrderData> result) {
                super.onFailed(requestCode, result);
                // The dismiss listener is removed before closing, so the refused order is reported
                // once, as 0, and not again by reportPayState.
                dialog.setDismissListener(null);
                dialog.closeBy(ACTION_CLOSE);
                payResult(0);
            }
        });
    }

    private void reportPayState(SDKPayParam param) {
        // If no order was created, the result is -1 and the server is not asked.
        if (param.order == null) {
            payResult(-1);
            return;
        }
        presenter.openConnection().getOrderPayState(param.order.orderid, new IHttpCallback<HttpResult<OrderStatusData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<OrderStatusData> result) {
                boolean answered = result != null && result.code == 0 && result.data != null;
                // A missing answer, a non-zero code or empty data gives 0. Otherwise succ 1 gives
                // 1, and any other succ gives -1.
                payResult(!answered ? 0 : result.data.succ == 1 ? 1 : -1);
            }
        });
    }

    private void payResult(int code) {
        // Without an SDK callback, the result is not reported.
        if (presenter.getSDKCallBack() != null) {
            presenter.getSDKCallBack().onPayResult(code);
        }
    }

    // ------------------------------------------------------------------------------ list screens

    /** A screen of rows (fs_list_dialog) under this title (a string name); its detail line shows once set. */
    private static ActionDialog listDialog(Activity activity, String title) {
        ActionDialog dialog = new ActionDialog(activity, "fs_list_dialog");
        // The title is a string resource name, looked up here.
        dialog.setText("fs_list_title", ResLoader.get(activity).getString(title));
        closeButton(dialog, "fs_list_close");
        return dialog;
    }

    /** The rows, or the empty text (a string name) when there are none; a tap on a row goes to onTap. */
    private static void showRows(ActionDialog dialog, List<String> rows, String emptyText, AdapterView.OnItemClickListener onTap) {
        ListView list = dialog.view("fs_list");
        // Each call sets a new adapter and listener, so calling it again replaces the rows.
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(onTap);
        dialog.setText("fs_list_empty", ResLoader.get(dialog.getContext()).getString(emptyText));
        // The empty text shows only when there are no rows.
        dialog.view("fs_list_empty").setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void showDetail(ActionDialog dialog, String text) {
        dialog.setText("fs_list_detail", text);
        dialog.view("fs_list_detail").setVisibility(View.VISIBLE);
    }

    private static String format(ActionDialog dialog, String name, Object... args) {
        // The resource id is looked up by name, and Context.getString formats it with the args.
        return dialog.getContext().getString(ResLoader.get(dialog.getContext()).string(name), args);
    }
}
