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
import android.widget.ListView;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.common.ToastUtils;
import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.game.sdk.base.IActionContainer;
import com.cyvilin.game.sdk.base.IActionListener;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.impl.CommonSDKUI;
import com.cyvilin.game.sdk.model.AccountCache;
import com.cyvilin.http.entity.CustomerServiceData;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.sdk.FSSDKUI;
import com.cyvilin.utils.Utils;
import com.cyvilin.view.IDismissListener;
import com.cyvilin.view.dialog.ActionDialog;
import com.cyvilin.view.dialog.MessageTipsDialog;
import com.cyvilin.view.dialog.WelcomeDialog;
import com.cyvilin.view.floatView.FloatMenuView;
import com.cyvilin.view.floatView.IMenu;

import java.util.ArrayList;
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
    private final Map<String, IActionListener> actionListeners = new LinkedHashMap<>();
    private final List<ActionDialog> loginScreens = new ArrayList<>();
    private FloatMenuView floatView;
    private IMenu.OnMenuOpenListener menuOpenListener;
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
        for (IActionListener listener : new ArrayList<>(actionListeners.values())) {
            listener.onAction(actionCode, container, args);
        }
    }

    // ------------------------------------------------------------------------------ login screens

    @Override
    public void showWelcomeDialog(Activity activity, WelcomeDialog.OnLoginClickListener listener) {
        closeLoginScreens();
        showLoginScreen(new WelcomeDialog(activity, listener));
    }

    @Override
    public void showLoginDialog(final Activity activity, int loginType, String userName, String pwd, String mobile,
                                boolean autoLogin, List<AccountCache> history, int initTab, Bundle args,
                                IDismissListener dismissListener, IActionContainer parent) {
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
        showTab(dialog, initTab);
        dialog.onClick("fs_login_tab_account", v -> showTab(dialog, 0));
        dialog.onClick("fs_login_tab_phone", v -> showTab(dialog, 1));
        closeButton(dialog, "fs_login_close");
        showHistory(dialog, history);
        dialog.onClick("fs_login_submit", v -> {
            Bundle a = args(ARG_ACCOUNT, dialog.text("fs_login_account"), ARG_PASSWORD, dialog.text("fs_login_password"));
            a.putBoolean(ARG_AUTO_LOGIN, auto.isChecked());
            action(ACTION_LOGIN, dialog, a);
        });
        dialog.onClick("fs_login_get_code", v -> action(ACTION_SEND_CODE, dialog, args(ARG_PHONE, dialog.text("fs_login_phone"))));
        dialog.onClick("fs_login_phone_submit", v -> action(ACTION_PHONE_LOGIN, dialog,
                args(ARG_PHONE, dialog.text("fs_login_phone"), ARG_CODE, dialog.text("fs_login_code"))));
        dialog.onClick("fs_login_register", v -> showRegisterDialog(activity, ACTION_REGISTER, "", dialog));
        dialog.onClick("fs_login_guest", v -> action(ACTION_GUEST, dialog, null));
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
        if (history == null || history.isEmpty()) {
            toggle.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (AccountCache account : history) {
            names.add(account.uname);
        }
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, names));
        toggle.setOnClickListener(v -> list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            dialog.setText("fs_login_account", history.get(position).uname);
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
        loginScreens.add(dialog);
        dialog.show();
    }

    /** The login screens still open go without telling their listeners (no player closed them). */
    private void closeLoginScreens() {
        for (ActionDialog dialog : loginScreens) {
            dialog.setDismissListener(null);
            dialog.closeBy(-1);
        }
        loginScreens.clear();
    }

    @Override
    public void showAccountDialog(Activity activity, String userName, String pwd, final DialogInterface.OnDismissListener listener) {
        final ActionDialog dialog = new ActionDialog(activity, "fs_account_dialog");
        ResLoader res = ResLoader.get(activity);
        dialog.setText("fs_account_name", activity.getString(res.string("fs_account_name_text"), userName));
        dialog.setText("fs_account_password", activity.getString(res.string("fs_account_password_text"), pwd));
        closeButton(dialog, "fs_account_ok");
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
        boolean later = args != null && args.getInt(ARG_BUTTON) == DialogInterface.BUTTON_NEGATIVE;
        dialog.view("fs_bind_later").setVisibility(later ? View.VISIBLE : View.GONE);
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
            Bundle a = args(ARG_NAME, dialog.text("fs_real_name_name"), ARG_ID_CARD, dialog.text("fs_real_name_id_card"));
            a.putInt(ARG_CODE, code);
            action(ACTION_REAL_NAME, dialog, a);
        });
        dialog.show();
        Window window = dialog.getWindow();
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
        String text = TextUtils.isEmpty(title) ? message : title + "\n" + message;
        final MessageTipsDialog dialog = new MessageTipsDialog(activity, text,
                okLabel != null ? okLabel : res.getString("fs_ok_text"), cancelLabel != null ? cancelLabel : res.getString("fs_cancel"));
        final int[] pressed = {-1};
        dialog.setOnButtonClickListener((d, which) -> {
            pressed[0] = which;
            dialog.close();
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
        dialog.onClick(id, v -> dialog.closeBy(ACTION_CLOSE));
    }

    private static Bundle args(String... keyValues) {
        Bundle args = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            args.putString(keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    // ------------------------------------------------------------------------------ float view

    @Override
    public void createFloatView(Activity activity) {
        if (floatView != null && floatView.getActivity() == activity && floatView.isShown()) {
            return;
        }
        hideFloatView();
        floatView = new FloatMenuView(activity, this::onMenuItemClick);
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
        return floatViewExtension == null ? null : (FloatWinConfigData) floatViewExtension.getSerializable("floatWinInfo");
    }

    private void onMenuItemClick(int menuId) {
        Activity activity = floatView.getActivity();
        FloatWinConfigData config = floatConfig();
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
                showCustomerServiceDialog(activity, presenter.getCustomerServiceData());
                break;
            case 80:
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

    // ------------------------------------------------------------------------------ float menu screens and pay
    // (the own platform's user center, mail, gifts, welfare, customer service, notices and pay screens are
    // not part of this UI yet; a pay request is answered as failed)

    @Override
    public void showHomeDialog(Activity activity) {
        notYet("home");
    }

    @Override
    public void showNoticeDialog(Activity activity, int showDefault, boolean historyNotice) {
        notYet("notices");
    }

    @Override
    public void showCustomerServiceDialog(Activity activity, List<CustomerServiceData.Config> data) {
        notYet("customer service");
    }

    @Override
    public void showPayDialog(Activity activity, SDKPayParam payRequestBean) {
        notYet("pay");
        if (presenter.getSDKCallBack() != null) {
            presenter.getSDKCallBack().onPayResult(0);
        }
    }

    @Override
    public void showGiftDialog(Activity activity) {
        notYet("gifts");
    }

    @Override
    public void showWxGzhDialog(Activity activity, String typeId, String url) {
        notYet("welfare");
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, Bundle params) {
        notYet("online customer service");
    }

    @Override
    public void showMailDialog(Activity activity) {
        notYet("mail");
    }

    private static void notYet(String screen) {
        Log.w("FS UI: no " + screen + " screen yet");
    }
}
